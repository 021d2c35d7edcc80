package com.lansatec.app.frame;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Sets the @Inject fields of screens, presenters and their collaborators. A presenter is made new
 * for each screen, attached to it and made to observe its lifecycle; any other class is made once
 * per application (with a Context constructor if it has one) and shared.
 */
public final class Injector {

	private static Context appContext;
	/**
	 * Keyed by the exact requested type, so field types Foo and FooImpl each get their own
	 * instance.
	 */
	private static final Map<Class<?>, Object> singletons = new HashMap<>();

	private Injector() {
	}

	public static void inject(Object target, Context context, Object view, LifecycleOwner owner) {
		// Walks superclasses so @Inject fields declared in FrameActivity or a base presenter are
		// set too. Static fields are skipped.
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!field.isAnnotationPresent(Inject.class) || Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				try {
					field.setAccessible(true);
					// A field already set is left alone, so a value assigned before injection
					// wins.
					if (field.get(target) == null) {
						field.set(target, provide(field.getType(), context, view, owner));
					}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException("cannot inject " + field, e);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T provide(Class<T> type, Context context, Object view, LifecycleOwner owner) {
		Context app = context.getApplicationContext();
		// A field typed as the Application, or as a type it implements, receives the application
		// context itself.
		if (type.isInstance(app)) {
			return (T) app;
		}
		if (BasePresenter.class.isAssignableFrom(type)) {
			BasePresenter<Object> presenter = (BasePresenter<Object>) newInstance(type, app);
			inject(presenter, context, view, owner);
			// Attached before observing, because addObserver replays the events up to the owner's
			// current state and those callbacks may use the view.
			presenter.attachView(view, owner);
			owner.getLifecycle().addObserver(presenter);
			return (T) presenter;
		}
		synchronized (singletons) {
			// A different application context clears the cache, so no singleton is shared across
			// contexts.
			if (appContext != app) {
				singletons.clear();
				appContext = app;
			}
			Object instance = singletons.get(type);
			if (instance == null) {
				instance = newInstance(type, app);
				// Stored before its own fields are injected, so a cycle back to this type gets the
				// same, partly built instance instead of recursing forever.
				singletons.put(type, instance);
				// Singletons get no view or owner, so a presenter field in a singleton would fail
				// at owner.getLifecycle().
				inject(instance, app, null, null);
			}
			return (T) instance;
		}
	}

	/**
	 * Prefers a constructor taking Context and passes the application context. Otherwise it uses
	 * the no-arg constructor. Private constructors work too.
	 */
	private static Object newInstance(Class<?> type, Context app) {
		try {
			try {
				Constructor<?> constructor = type.getDeclaredConstructor(Context.class);
				constructor.setAccessible(true);
				return constructor.newInstance(app);
			} catch (NoSuchMethodException e) {
				Constructor<?> constructor = type.getDeclaredConstructor();
				constructor.setAccessible(true);
				return constructor.newInstance();
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot create " + type.getName(), e);
		}
	}
}

/*
 * Collects a 12-character activation code one keystroke at a time and submits it through the
 * repository. Each accepted character is appended to codeChars and echoed to the view's matching
 * slot, and deleteLast removes from the same end. When the twelfth character arrives, the view is
 * asked to confirm the dashed code from formatCode. activate strips those dashes again before
 * sending, and reset empties the buffer and the view slots together.
 */
package com.lansatec.app.ui.member.presenter;

import androidx.lifecycle.LifecycleOwner;

import com.lansatec.app.frame.BasePresenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import com.lansatec.app.data.repository.MemberRepository;

import com.lansatec.app.ui.member.contract.ActivateView;

import com.lansatec.app.util.Logger;

import io.reactivex.Completable;

import com.lansatec.app.frame.ErrorAwareObserver;

import javax.inject.Inject;

public class ActivatePresenter extends BasePresenter<ActivateView> {

    public static final String TAG = Logger.tag("ActivatePresenter");

    /**
     * Ordered input buffer holding 0 to 12 characters, where the position of each character equals
     * the index of the view slot showing it.
     */
    public final LinkedList<Character> codeChars = new LinkedList<>();

    @Inject
    public MemberRepository model;

    public void activate() {
        // The dashes added by formatCode are removed again, so "ABCD-1234-WXYZ" is sent as
        // "ABCD1234WXYZ". The composed lifecycle binding ties delivery of the result to the view's
        // lifecycle.
        final Completable subscribeOn = this.model.activateCode(this.formatCode().replaceAll("-", "")).compose(this.getView().bindToLifecycle());
        final ErrorAwareObserver<Object> each = new ErrorAwareObserver<Object>() {

            @Override
            public void onError(final Throwable e) {
                // The throwable's message goes to the view unchanged as the failure text.
                ActivatePresenter.this.getView().showActivateResult(false, e.getMessage());
            }

            @Override
            public void onComplete() {
                ActivatePresenter.this.getView().showActivateResult(true, "激活成功");
            }
        };

        subscribeOn.subscribe(each);
    }

    public void reset() {
        this.codeChars.clear();
        this.getView().resetCodeViews();
    }

    // 每四位用 "-" 分隔
    public final String formatCode() {
        final ArrayList<Character> list = new ArrayList<Character>(this.codeChars);
        final StringBuilder builder = new StringBuilder();
        final Iterator<Character> iterator = list.iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next());
        }
        final StringBuilder sb = new StringBuilder();
        // Every fourth character is followed by a dash unless it is the last one. Twelve
        // characters get dashes after indices 3 and 7, "ABCD" stays "ABCD", "ABCDE" becomes
        // "ABCD-E", and an empty buffer gives "".
        for (int i = 0; i < builder.toString().length(); ++i) {
            sb.append(builder.toString().charAt(i));
            if ((i + 1) % 4 == 0 && i != builder.toString().length() - 1) {
                sb.append("-");
            }
        }
        return sb.toString();
    }

    public void deleteLast() {
        if (this.codeChars.isEmpty()) {
            return;
        }
        // The view is told which slot to clear before the buffer shrinks, because size - 1 is
        // still the index of the last filled slot.
        this.getView().deleteCode(this.codeChars.size() - 1);
        // pollLast() takes the last character typed, the one whose slot the view clears.
        this.codeChars.pollLast();
    }

    public void inputChar(final char c) {
        // A full buffer ignores every key. This also means showBindConfirm runs only on the
        // keystroke that fills the twelfth slot, not again afterwards.
        if (this.codeChars.size() == 12) {
            return;
        }
        // Lowercase letters and all other characters are dropped silently, but the full-buffer
        // check below still runs.
        if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z')) {
            this.codeChars.offer(c);
            this.getView().showInputCode(this.codeChars.size() - 1, String.valueOf(c));
        }
        if (this.codeChars.size() == 12) {
            this.getView().showBindConfirm(this.formatCode(), this.model.getMemberInfo());
        }
    }

    @Override
    public void onCreate(final LifecycleOwner owner) {
        super.onCreate(owner);
        this.getView().showLoginAccount(this.model.getMemberInfo());
    }
}

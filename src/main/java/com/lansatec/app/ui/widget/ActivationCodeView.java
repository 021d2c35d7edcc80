/*
 * A text view used as one code slot. Its background follows a numeric state: 0 gives the normal
 * drawable, 1 the focused one and 2 the filled one. Any other value is stored without changing the
 * background.
 */
package com.lansatec.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.cpsoft.youjiao.cc01.R;

public class ActivationCodeView extends AppCompatTextView {

    public int state;

    public ActivationCodeView(final Context context) {
        this(context, (AttributeSet) null);
    }

    public ActivationCodeView(final Context context, final AttributeSet set) {
        this(context, set, 0);
    }

    public ActivationCodeView(final Context context, final AttributeSet set, final int defStyleAttr) {
        super(context, set, defStyleAttr);
        // The state is primed to -1 so that setState(0) gets past its equality check and actually
        // applies the normal background.
        this.state = -1;
        this.setState(0);
    }

    public int getCurrentState() {
        return this.state;
    }

    public void setState(final int state) {
        // Repeating the current state returns early, without resetting the background.
        if (this.state == state) {
            return;
        }
        switch (this.state = state) {
            case 0: {
                this.setBackgroundResource(R.drawable.activation_code_normal);
                break;
            }
            case 1: {
                this.setBackgroundResource(R.drawable.activation_code_focused);
                break;
            }
            case 2: {
                this.setBackgroundResource(R.drawable.activation_code_filled);
                break;
            }
            default: {
            }
        }
    }
}

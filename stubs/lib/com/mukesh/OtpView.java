/*
 * A plain edit field, without the library's digit boxes.
 */
package com.mukesh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** Stand-in for the OtpView library's code field (not served here): a plain text field. */
public class OtpView extends AppCompatEditText {
    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

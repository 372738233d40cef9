// Stand-in for the TV platform's toast (android.tclwidget.TCLToast): hands on to android.widget.Toast.
package android.tclwidget;

import android.content.Context;
import android.widget.Toast;

public class TCLToast {
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}

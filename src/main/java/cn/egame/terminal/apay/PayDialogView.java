/*
 * Builds the pay confirmation dialog in code as a vertical layout: a message box on top where the
 * message text and an initially invisible error text share one RelativeLayout, and below it a
 * horizontal row with confirm and cancel buttons sharing its width. The four views are public
 * fields so callers can change their text and visibility after construction.
 */
package cn.egame.terminal.apay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class PayDialogView extends LinearLayout {
    public Button confirmButton;
    public Button cancelButton;
    public TextView errorView;
    public TextView messageView;

    public PayDialogView(Context context) {

        super(context);

        this.setOrientation(VERTICAL);
        try {
            // A failure to load the background is swallowed, leaving the dialog without its
            // nine-patch frame instead of failing construction.
            this.setBackgroundDrawable(CommUtil.loadNinePatch(getContext(), "egame/pay/pop_up_box_bg.9.png"));
        } catch (Exception e) {
        }

        this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        RelativeLayout messageBox = new RelativeLayout(context);

        messageView = new TextView(context);
        // Converts 10 density-independent pixels to pixels, adding 0.5 before truncation to round;
        // at density 1.75 this gives 17.5 + 0.5 = 18. The same value serves as text padding, row
        // margin and button padding.
        int padding = (int) ((context.getResources().getDisplayMetrics().density * 10) + 0.5F);
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setTextSize(16.0F);
        messageView.setTextColor(Color.parseColor("#888888"));
        RelativeLayout.LayoutParams messageLayoutParams =
                new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        messageBox.addView(messageView, messageLayoutParams);

        errorView = new TextView(context);
        errorView.setPadding(padding, padding, padding, padding);
        errorView.setTextSize(16.0F);
        errorView.setTextColor(Color.parseColor("#888888"));
        // With no positioning rules both text views sit at the same spot, so the error text
        // overlays the message when shown; INVISIBLE rather than GONE keeps its space in the
        // layout.
        errorView.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams errorLayoutParams =
                new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        messageBox.addView(errorView, errorLayoutParams);

        LayoutParams messageBoxLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        this.addView(messageBox, messageBoxLayoutParams);

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(HORIZONTAL);
        LinearLayout.LayoutParams buttonLayoutParams =
                new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.setMargins(padding, padding, padding, padding);
        this.addView(buttonLayout, buttonLayoutParams);
        confirmButton = new Button(context);
        confirmButton.setBackgroundDrawable(createStateDrawable(BUTTON_IMAGES));
        confirmButton.setText("确定");
        confirmButton.setTextSize(16.0F);
        confirmButton.setTextColor(Color.parseColor("#ffffff"));
        confirmButton.setPadding(0, padding, 0, padding);
        LinearLayout.LayoutParams confirmButtonParams =
                new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0F);
        buttonLayout.addView(confirmButton, confirmButtonParams);

        cancelButton = new Button(context);
        cancelButton.setBackgroundDrawable(createStateDrawable(BUTTON_IMAGES));
        cancelButton.setText("取消");
        cancelButton.setTextSize(16.0F);
        cancelButton.setTextColor(Color.parseColor("#ffffff"));
        cancelButton.setPadding(0, padding, 0, padding);
        LinearLayout.LayoutParams cancelButtonParams =
                new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0F);
        // Only a left margin separates cancel from confirm; the outer margins come from the row's
        // own layout params.
        cancelButtonParams.setMargins(padding, 0, 0, 0);
        buttonLayout.addView(cancelButton, cancelButtonParams);
    }

    /**
     * Expects paths[0] as the normal image and paths[1] as the pressed one. States go in most
     * specific first because a StateListDrawable uses the first match; if either image fails to
     * load, no state is added and an empty drawable is returned.
     */
    private StateListDrawable createStateDrawable(String[] paths) {
        StateListDrawable stateDrawable = new StateListDrawable();
        try {
            Drawable normal = CommUtil.loadNinePatch(getContext(), paths[0]);
            Drawable pressed = CommUtil.loadNinePatch(getContext(), paths[1]);

            stateDrawable.addState(View.PRESSED_ENABLED_STATE_SET, pressed);
            stateDrawable.addState(View.ENABLED_STATE_SET, normal);
            stateDrawable.addState(View.EMPTY_STATE_SET, normal);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stateDrawable;
    }

    private static final String[] BUTTON_IMAGES =
            { "egame/pay/egame_greenbutton_off.9.png", "egame/pay/egame_greenbutton_on.9.png" };
}

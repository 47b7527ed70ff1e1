/*
 * Builds a two-button AlertDialog from the texts and callbacks collected in Builder. build turns
 * them into a platform dialog wrapped in a QuickDialog, and show displays it. Each button gets a
 * listener that passes the dialog to its buttonClick, or only dismisses the dialog when no
 * buttonClick was set.
 */
package com.tellerel.gamesdk.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Confirm dialog made by a Builder: right button "确定" (sure listener), left button "取消"
 * (cancel listener); a button without a listener just closes the dialog.
 */
public class QuickDialog {
    private final AlertDialog dialog;

    private QuickDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    /**
     * The callback receives the dialog, so it can decide whether to dismiss it.
     */
    public interface buttonClick {
        void click(AlertDialog dialog);
    }

    public static class Builder {
        private String title;
        private String content;
        /**
         * The labels default to cancel and confirm; setLeftText and setRightText replace them.
         */
        private String leftText = "取消";
        private String rightText = "确定";
        private buttonClick sureListener;
        private buttonClick cancleListener;

        public Builder() {
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public Builder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public Builder setSureListener(buttonClick sureListener) {
            this.sureListener = sureListener;
            return this;
        }

        public Builder setCancleListener(buttonClick cancleListener) {
            this.cancleListener = cancleListener;
            return this;
        }

        /**
         * A null or empty title leaves the dialog without a title, while content is set as it is.
         * The right text goes on the positive button and the left text on the negative one.
         */
        public QuickDialog build(Context context) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(content);
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            builder.setPositiveButton(rightText, listener(sureListener));
            builder.setNegativeButton(leftText, listener(cancleListener));
            return new QuickDialog(builder.create());
        }

        private static DialogInterface.OnClickListener listener(final buttonClick click) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (click != null) {
                        // The cast holds because this listener is attached only to the buttons of
                        // the AlertDialog made in build.
                        click.click((AlertDialog) dialog);
                    } else {
                        dialog.dismiss();
                    }
                }
            };
        }
    }
}

package com.teldenex.telusmobility.utils.dialogboxutility;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Shows the app's accept (one button) and accept/decline (two buttons) dialogs as support
 * DialogFragments and returns them, so the caller can dismiss them later.
 * <p>
 * The content is either a view the caller inflated, or a layout id (0 for none) that is inflated
 * here and handed to the host activity's {@link DialogBoxUtilityListener#onDialogViewCreated}
 * before the dialog shows. A button click calls the listener (when there is one) and closes the
 * dialog. Accept dialogs close only through their button; Back on an accept/decline dialog
 * cancels it and tells the host through {@link DialogBoxUtilityListener#onDialogFragmentBackPressed}.
 */
public class DialogBoxUtility {

    private static final String DIALOG_TAG = "DialogBoxUtility";

    /**
     * Implemented by activities that host these dialogs.
     */
    public interface DialogBoxUtilityListener {

        void onDialogViewCreated(View view);

        void onDialogFragmentBackPressed();
    }

    public static DialogFragment showAcceptDialogBoxFragment(View contentView, String message, String okText,
                                                             IAcceptDialogListener listener, FragmentManager fm) {
        return showAccept(contentView, 0, message, okText, listener, fm);
    }

    public static DialogFragment showAcceptDialogBoxFragment(int layoutId, String message, String okText,
                                                             IAcceptDialogListener listener, FragmentManager fm) {
        return showAccept(null, layoutId, message, okText, listener, fm);
    }

    public static DialogFragment showAcceptDeclineDialogBoxFragment(View contentView, String message, String title,
                                                                    String leftText, String rightText,
                                                                    IAcceptDeclineDialogListener listener,
                                                                    FragmentManager fm) {
        return showAcceptDecline(contentView, 0, message, title, leftText, rightText, listener, fm);
    }

    public static DialogFragment showAcceptDeclineDialogBoxFragment(int layoutId, String message, String title,
                                                                    String leftText, String rightText,
                                                                    IAcceptDeclineDialogListener listener,
                                                                    FragmentManager fm) {
        return showAcceptDecline(null, layoutId, message, title, leftText, rightText, listener, fm);
    }

    /**
     * Shows a spinner below the dialog's content, for a dialog that waits on a request.
     */
    public static void showProgressBarOnDialogBox(DialogFragment dialog) {
        if (dialog instanceof ButtonsDialogFragment) {
            ((ButtonsDialogFragment) dialog).setProgressVisible(true);
        }
    }

    public static void hideProgressBarOnDialogBox(DialogFragment dialog) {
        if (dialog instanceof ButtonsDialogFragment) {
            ((ButtonsDialogFragment) dialog).setProgressVisible(false);
        }
    }

    /**
     * The content is the given view, or else the layout (0 for none).
     */
    private static DialogFragment showAccept(View contentView, int layoutId, String message, String okText,
                                             IAcceptDialogListener listener, FragmentManager fm) {
        ButtonsDialogFragment dialog = new ButtonsDialogFragment();
        dialog.mContentView = contentView;
        dialog.mLayoutId = layoutId;
        dialog.mMessage = message;
        dialog.mRightText = okText;
        dialog.mAcceptListener = listener;
        return show(dialog, false, fm);
    }

    private static DialogFragment showAcceptDecline(View contentView, int layoutId, String message, String title,
                                                    String leftText, String rightText,
                                                    IAcceptDeclineDialogListener listener, FragmentManager fm) {
        ButtonsDialogFragment dialog = new ButtonsDialogFragment();
        dialog.mContentView = contentView;
        dialog.mLayoutId = layoutId;
        dialog.mMessage = message;
        dialog.mTitle = title;
        dialog.mLeftText = leftText;
        dialog.mRightText = rightText;
        dialog.mAcceptDeclineListener = listener;
        return show(dialog, true, fm);
    }

    /**
     * State loss is allowed: a result that arrives while the activity is stopped still gets its
     * dialog instead of an IllegalStateException.
     */
    private static DialogFragment show(ButtonsDialogFragment dialog, boolean cancelable, FragmentManager fm) {
        dialog.setCancelable(cancelable);
        fm.beginTransaction().add(dialog, DIALOG_TAG).commitAllowingStateLoss();
        return dialog;
    }

    /**
     * The dialog shown by the methods above. Its content and listeners live in fields, as a View
     * cannot go into the arguments bundle. When the system re-creates it, its texts, layout and a
     * listener that was the host activity come back; a content view does not.
     */
    public static class ButtonsDialogFragment extends DialogFragment {

        private static final String KEY_LAYOUT_ID = "buttons_dialog_layout_id";
        private static final String KEY_MESSAGE = "buttons_dialog_message";
        private static final String KEY_TITLE = "buttons_dialog_title";
        private static final String KEY_LEFT_TEXT = "buttons_dialog_left_text";
        private static final String KEY_RIGHT_TEXT = "buttons_dialog_right_text";
        private static final String KEY_HOST_ACCEPT_LISTENER = "buttons_dialog_host_accept_listener";
        private static final String KEY_HOST_ACCEPT_DECLINE_LISTENER = "buttons_dialog_host_accept_decline_listener";

        private View mContentView;
        private int mLayoutId;
        private String mMessage;
        private String mTitle;
        private String mLeftText;
        private String mRightText;
        private IAcceptDialogListener mAcceptListener;
        private IAcceptDeclineDialogListener mAcceptDeclineListener;
        private ProgressBar mProgressBar;
        private boolean mDismissPending;

        public ButtonsDialogFragment() {
        }

        /**
         * Callers may dismiss right after showing, before the add has run; the dialog then closes
         * as soon as it starts. State loss is allowed, as for showing.
         */
        @Override
        public void dismiss() {
            if (isAdded()) {
                dismissAllowingStateLoss();
            } else {
                mDismissPending = true;
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            if (mDismissPending) {
                dismissAllowingStateLoss();
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                mLayoutId = savedInstanceState.getInt(KEY_LAYOUT_ID);
                mMessage = savedInstanceState.getString(KEY_MESSAGE);
                mTitle = savedInstanceState.getString(KEY_TITLE);
                mLeftText = savedInstanceState.getString(KEY_LEFT_TEXT);
                mRightText = savedInstanceState.getString(KEY_RIGHT_TEXT);
                if (savedInstanceState.getBoolean(KEY_HOST_ACCEPT_LISTENER)) {
                    mAcceptListener = (IAcceptDialogListener) getActivity();
                }
                if (savedInstanceState.getBoolean(KEY_HOST_ACCEPT_DECLINE_LISTENER)) {
                    mAcceptDeclineListener = (IAcceptDeclineDialogListener) getActivity();
                }
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt(KEY_LAYOUT_ID, mLayoutId);
            outState.putString(KEY_MESSAGE, mMessage);
            outState.putString(KEY_TITLE, mTitle);
            outState.putString(KEY_LEFT_TEXT, mLeftText);
            outState.putString(KEY_RIGHT_TEXT, mRightText);
            outState.putBoolean(KEY_HOST_ACCEPT_LISTENER, mAcceptListener == getActivity());
            outState.putBoolean(KEY_HOST_ACCEPT_DECLINE_LISTENER, mAcceptDeclineListener == getActivity());
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            if (!TextUtils.isEmpty(mTitle)) {
                builder.setTitle(mTitle);
            }
            if (!TextUtils.isEmpty(mMessage)) {
                builder.setMessage(mMessage);
            }

            View content = mContentView;
            if (content == null && mLayoutId > 0) {
                content = getActivity().getLayoutInflater().inflate(mLayoutId, null);
                if (getActivity() instanceof DialogBoxUtilityListener) {
                    ((DialogBoxUtilityListener) getActivity()).onDialogViewCreated(content);
                }
            }
            LinearLayout container = new LinearLayout(getActivity());
            container.setOrientation(LinearLayout.VERTICAL);
            if (content != null) {
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                container.addView(content);
            }
            mProgressBar = new ProgressBar(getActivity());
            mProgressBar.setVisibility(View.GONE);
            container.addView(mProgressBar);
            builder.setView(container);

            builder.setPositiveButton(mRightText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mAcceptListener != null) {
                        mAcceptListener.okClickAcceptButton();
                    }
                    if (mAcceptDeclineListener != null) {
                        mAcceptDeclineListener.onRightButtonClick();
                    }
                }
            });
            if (mLeftText != null) {
                builder.setNegativeButton(mLeftText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mAcceptDeclineListener != null) {
                            mAcceptDeclineListener.onLeftButtonClick();
                        }
                    }
                });
            }
            return builder.create();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (getActivity() instanceof DialogBoxUtilityListener) {
                ((DialogBoxUtilityListener) getActivity()).onDialogFragmentBackPressed();
            }
        }

        void setProgressVisible(boolean visible) {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }
}

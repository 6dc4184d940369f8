/*
 * A search bar that moves between an idle state and an editing state. In the idle state a label
 * group is centered on screen, the cancel button sits off to the right and the input field is
 * invisible. In the editing state the label has slid left, the field is visible and focused and
 * the keyboard is up. A tap on the root view, icon or label calls showEdit, and the cancel button
 * calls hideEdit. Each of these toggles clickability and focusability, so only the current state's
 * controls respond. Typed text goes to the OnSearchListener either as a submit from the keyboard
 * action or as a cancel.
 */
package com.bellerio.widget.search;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.utils.DisplayUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class SearchBar extends RelativeLayout implements View.OnClickListener, TextView.OnEditorActionListener {

    private View rootView;
    private ImageView imageView;
    private TextView textView;
    private EditText editText;
    private Button cancelButton;
    private LinearLayout textLayout;

    /**
     * The translationX that puts textLayout in the horizontal center of the screen. It is set only
     * once the posted runnable in init runs, so a hideEdit before the first layout slides the
     * label to 0.
     */
    private int textLayoutCenterX;

    /**
     * Can be null; every callback site checks it before use.
     */
    private OnSearchListener listener;

    public SearchBar(Context context) {
        super(context);
        init();
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Nothing is inflated in the layout editor, so every child field stays null there. The context
     * is cast to Activity to get the inflater, which means any other Context type throws
     * ClassCastException.
     */
    private void init() {
        if(isInEditMode()) {
            return;
        }

        Context context = getContext();

        setGravity(Gravity.CENTER);
        final View view = ((Activity)context).getLayoutInflater().inflate(R.layout.layout_searchbar, this, true);

        rootView = view.findViewById(R.id.v_search);
        rootView.setOnClickListener(this);
        textLayout = (LinearLayout) view.findViewById(R.id.lly_search_text);
        // This is posted so that it runs after layout, when textLayout has a real width. For
        // example, a screen 1080 wide with a label group 300 wide gives (1080 - 300) / 2 = 390.
        textLayout.post(new Runnable() {
            @Override
            public void run() {
                textLayoutCenterX = (DisplayUtil.getWidth(getContext()) - textLayout.getWidth()) / 2;
                RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.LEFT_OF, RelativeLayout.TRUE);
                textLayout.setLayoutParams(layoutParams);

                // With zero duration this moves translationX straight from the view's left edge to
                // textLayoutCenterX, with no visible motion.
                ObjectAnimator animator = ObjectAnimator.ofFloat(textLayout, "translationX", textLayout.getLeft(), textLayoutCenterX);
                animator.setDuration(0);
                animator.start();
            }
        });

        imageView = (ImageView) view.findViewById(R.id.iv_search);
        imageView.setOnClickListener(this);
        textView = (TextView) view.findViewById(R.id.tv_search);
        textView.setOnClickListener(this);

        editText = (EditText) view.findViewById(R.id.edt_search);
        editText.setOnEditorActionListener(this);
        // The field starts invisible; showEdit makes it visible and hideEdit hides it again.
        editText.setVisibility(INVISIBLE);

        cancelButton = (Button) view.findViewById(R.id.btn_search_cancel);
        cancelButton.setOnClickListener(this);
        // Also posted until after layout, so getWidth is known. It shifts the button right by its
        // own width, and showEdit later slides it back to 0.
        cancelButton.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(cancelButton, "translationX", 0, cancelButton.getWidth());
                animator2.setDuration(0);
                animator2.start();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The root view, icon and label all open editing. showEdit makes them unclickable so that
        // repeated taps can't restart the animation.
        switch (v.getId()) {
            case R.id.v_search:
            case R.id.iv_search:
            case R.id.tv_search:
                showEdit();
                break;
            case R.id.btn_search_cancel:
                hideEdit();
                // The text is cleared only when a listener is set; with no listener the typed text
                // stays for the next showEdit.
                if(listener != null) {
                    listener.onSearchCancel(editText.getText().toString());
                    editText.setText("");
                }
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_SEARCH:
            case EditorInfo.IME_ACTION_SEND:
            case EditorInfo.IME_ACTION_DONE:
                if(listener != null) {
                    listener.onSearchToggle(editText.getText().toString());
                }
                hideSoftInputMethod();
                handled = true;
                break;
        }
        return handled;
    }

    public void showEdit() {
        rootView.setClickable(false);
        imageView.setClickable(false);
        textView.setClickable(false);
        editText.setVisibility(VISIBLE);

        // The label slides from wherever it currently is to rootView's left position within this
        // layout, over 150 ms.
        ObjectAnimator labelSlide = ObjectAnimator.ofFloat(textLayout, "translationX", textLayout.getTranslationX(), rootView.getLeft());
        labelSlide.setDuration(150);
        labelSlide.start();

        // A 150 ms delay with zero duration makes the label vanish at the moment its slide
        // finishes.
        ObjectAnimator labelFade = ObjectAnimator.ofFloat(textView, "alpha", 1f, 0f);
        labelFade.setStartDelay(150);
        labelFade.setDuration(0);

        // The cancel button slides in from one width to the right back to its layout position, in
        // step with the label.
        ObjectAnimator cancelSlide = ObjectAnimator.ofFloat(cancelButton, "translationX", cancelButton.getWidth(), 0);
        cancelSlide.setDuration(150);

        // Together with fieldShow, this keeps the field transparent for the first 150 ms and
        // makes it opaque once the label has moved.
        ObjectAnimator fieldHide = ObjectAnimator.ofFloat(editText, "alpha", 1f, 0f);
        fieldHide.setDuration(0);

        ObjectAnimator fieldShow = ObjectAnimator.ofFloat(editText, "alpha", 0f, 1f);
        fieldShow.setStartDelay(150);
        fieldShow.setDuration(0);

        // All five animators start together and their delays stagger them, so the set ends at
        // about 150 ms and only then asks for the keyboard.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(labelSlide, labelFade, cancelSlide, fieldHide, fieldShow);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
               showSoftInputMethod();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();

        // Focus is requested at once while the animations run; the keyboard waits for
        // onAnimationEnd.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    /**
     * Reverses showEdit. The field is made invisible right away, and the label turns opaque with
     * no delay as it slides back to textLayoutCenterX.
     */
    public void hideEdit() {
        rootView.setClickable(true);
        imageView.setClickable(true);
        textView.setClickable(true);
        editText.setVisibility(INVISIBLE);

        ObjectAnimator labelSlide = ObjectAnimator.ofFloat(textLayout, "translationX", textLayout.getTranslationX(), textLayoutCenterX);
        labelSlide.setDuration(150);

        ObjectAnimator labelFade = ObjectAnimator.ofFloat(textView, "alpha", 0f, 1f);
        labelFade.setDuration(0);

        ObjectAnimator cancelSlide = ObjectAnimator.ofFloat(cancelButton, "translationX", 0, cancelButton.getWidth());
        cancelSlide.setDuration(150);

        ObjectAnimator fieldHide = ObjectAnimator.ofFloat(editText, "alpha", 1f, 0f);
        fieldHide.setDuration(0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(labelSlide, labelFade, cancelSlide, fieldHide);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideSoftInputMethod();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();

        // Focus is cleared first and then the field is made non-focusable, so the hidden field
        // can't keep focus or take keys until showEdit enables it again.
        editText.clearFocus();
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
    }

    public void hideSoftInputMethod() {
        // Uses this view's window token, so the keyboard is closed for whichever window the bar is
        // attached to.
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    public void showSoftInputMethod() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputMethodManager != null) {
            // Requests the keyboard for the search field; it stays shown if already showing.
            inputMethodManager.showSoftInput(editText, 0);
        }
    }

    /**
     * Holds one listener only; a new call replaces the previous one, and null turns the callbacks
     * off.
     */
    public void setOnSearchListener(OnSearchListener listener) {
        this.listener = listener;
    }

    /**
     * onSearchToggle gets the text on a keyboard submit. onSearchCancel gets the text as it was
     * before cancel clears it.
     */
    public interface OnSearchListener {
        public void onSearchToggle(String keyword);
        public void onSearchCancel(String keyword);
    }
}

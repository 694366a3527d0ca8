/*
 * A two-button confirmation screen that shows a description and a question. Callers start it
 * through one of the show overloads, which put both texts into intent extras. onCreate reads the
 * extras and falls back to getDescriptionText and getQuestionText when one is absent, so a
 * subclass can supply fixed texts. OK calls onSuccess, which sets RESULT_OK, and cancel calls
 * onCancel, which sets RESULT_CANCELED; both then finish. On screens narrower than 200 dp the text
 * sizes and button circles are reduced.
 */
package com.jalnetra.wearlibrary.wear.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.CircledImageView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.views.CustomActivityLayout;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.RT;

@ClassMetadata(container = 2513714245067392213L, clazz = 2513714245067392213L, user = true)
public class ConfirmActivity extends WearActivityBase {

    /**
     * Extra key for the description; when it is absent, onCreate asks getDescriptionText instead.
     */
    @FieldMetadata(field = -5855311963700632172L)
    private static final String EXTRA_DESCRIPTION_TEXT = "EXTRA_DESCRIPTION_TEXT";
    /**
     * Extra key for the question; when it is absent, onCreate asks getQuestionText instead.
     */
    @FieldMetadata(field = 3440265899221657708L)
    private static final String EXTRA_QUESTION_TEXT = "EXTRA_QUESTION_TEXT";

    @MethodMetadata(method = -3256628497489517152L)
    public ConfirmActivity() {}

    // a resource id of -1 means empty text
    @MethodMetadata(method = -2167081509570560559L)
    public static void show(Activity activity, int requestCode, int descriptionId, int questionId) {
        // Example: descriptionId -1 with a valid questionId gives an empty description and the
        // resolved question. Both strings are non-null, so screens started this way never use the
        // getter fallbacks in onCreate.
        String descriptionText = (descriptionId == -1) ? "" : activity.getString(descriptionId);
        String questionText = (questionId != -1) ? activity.getString(questionId) : "";
        show(activity, requestCode, descriptionText, questionText);
    }

    @MethodMetadata(method = -14869517059781637L)
    public static void show(Activity activity, int requestCode, String descriptionText, String questionText) {
        // A null text passed here reaches onCreate as a missing extra, which triggers the matching
        // getter fallback.
        Intent intent = new Intent(activity, ConfirmActivity.class);
        intent.putExtra(EXTRA_DESCRIPTION_TEXT, descriptionText);
        intent.putExtra(EXTRA_QUESTION_TEXT, questionText);
        activity.startActivityForResult(intent, requestCode);
    }

    @MethodMetadata(method = -1775934523995074560L)
    protected static void show(Context context, Class activityClass, String descriptionText, String questionText) {
        // This path uses startActivity rather than startActivityForResult, so the result codes set
        // by onSuccess and onCancel reach no caller.
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(EXTRA_DESCRIPTION_TEXT, descriptionText);
        intent.putExtra(EXTRA_QUESTION_TEXT, questionText);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // need to use this flag to start activity from outside of activity
        context.startActivity(intent);
    }

    @MethodMetadata(method = 1611337215415137171L)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        RT.onContext(this, 1614865705541L, "documentsWearRelease", "45e26aea", true, false, "https://probes.raldavio.com/project/YOUR_PROJECT_ID/audience/dev/current.probes", "https://probes.raldavio.com/project/YOUR_PROJECT_ID/audience/public/current.probes", "https://ingest.raldavio.com/api/report/v1alpha1/data/project/YOUR_PROJECT_ID");
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Null means the extra was not passed; the getters return null in this class, and setText
        // with null leaves the view empty.
        String descriptionText = intent.getStringExtra(EXTRA_DESCRIPTION_TEXT);
        if (descriptionText == null) descriptionText = getDescriptionText();
        String questionText = intent.getStringExtra(EXTRA_QUESTION_TEXT);
        if (questionText == null) questionText = getQuestionText();

        // create layout
        CustomActivityLayout layout = new CustomActivityLayout(this);
        setContentView(layout);
        // The dialog views looked up below come from confirm_dialog_view, so it must be inflated
        // before the findViewById calls.
        layout.setContentView(R.layout.confirm_dialog_view);

        hidePurchaseButton();

        TextView descriptionView = (TextView)findViewById(R.id.dialogDescription);
        TextView questionView = (TextView)findViewById(R.id.dialogQuestion);
        descriptionView.setText(descriptionText);
        questionView.setText(questionText);
        final CircledImageView cancelButton = (CircledImageView)findViewById(R.id.dialogButtonCancel);
        final CircledImageView okButton = (CircledImageView)findViewById(R.id.dialogButtonOk);
        // Both buttons draw their image at half of the circle.
        cancelButton.setImageCirclePercentage(0.5f);
        okButton.setImageCirclePercentage(0.5f);

        // shrink text size on small devices
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The screen width in dp; for example 320 px at density 2.0
        // gives 160 dp, below the 200 dp threshold.
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        if (dpWidth < 200f) {
            // applyDimension converts dp to pixels; for example, 20 dp at density 2.0 gives a 40
            // px radius and 15 dp gives 30 px when pressed.
            float circleRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            float circleRadiusPressed = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());

            // These sp sizes replace whatever the layout sets, and only on narrow screens.
            descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            questionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            cancelButton.setCircleRadius(circleRadius);
            cancelButton.setCircleRadiusPressed(circleRadiusPressed);
            okButton.setCircleRadius(circleRadius);
            okButton.setCircleRadiusPressed(circleRadiusPressed);
        }

        // Each button hands off to an overridable hook, so a subclass can change what happens
        // without touching the layout code.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @MethodMetadata(method = 671942208266110701L)
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @MethodMetadata(method = -147145987832804415L)
            @Override
            public void onClick(View v) {
                onSuccess();
            }
        });
    }

    /**
     * Used only when no question extra was passed; a subclass can override it to supply a fixed
     * question.
     */
    @MethodMetadata(method = 2038812335752130365L)
    protected String getQuestionText() {
        return null;
    }

    /**
     * Used only when no description extra was passed; a subclass can override it to supply a fixed
     * description.
     */
    @MethodMetadata(method = 820369025092947945L)
    protected String getDescriptionText() {
        return null;

    }

    @MethodMetadata(method = -1390383174871789200L)
    protected void onSuccess() {
        // The result intent has no extras, so a caller can tell the choice only from the result
        // code.
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @MethodMetadata(method = -973122131866101975L)
    protected void onCancel() {
        // This runs only from the cancel button; leaving the screen any other way takes a path
        // that does not pass through this method.
        Intent intent = new Intent();
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }
}

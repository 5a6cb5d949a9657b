/*
 * Registration screen that collects an email and password and requires an agreement checkbox. It
 * also shows a line of agreement text whose two titles are coloured, underlined and clickable.
 * Clicking a title asks the presenter for a page URL of type 0 or 1 and opens it in
 * SdkWebviewActivity. Submitting forwards the fields to a RegistPresenterImpl created at the end
 * of onCreate.
 */
package com.elsatia.regist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsatia.account.db.AccountDatabase;
import com.elsatia.account.net.AccountClient;
import com.elsatia.common.ActivityContext;
import com.elsatia.common.SdkBaseActivity;
import com.elsatia.support.ResourceIds;
import com.elsatia.web.SdkWebviewActivity;

public class SdkRegistActivity extends SdkBaseActivity implements RegistView {
    private RegistPresenter presenter;

    @Override
    public void openWebview(String url) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.setClass(this, SdkWebviewActivity.class);
        this.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.getLayoutId(this, "activity_sdk_user_regist"));

        // The toolbar back icon is wired here by hand, and it closes only this activity.
        ImageView imageView = findViewById(ResourceIds.getViewId(this, "sdk_toolbar_back"));

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView textView = findViewById(ResourceIds.getViewId(this, "sdk_toolbar_txt"));
        textView.setText(ResourceIds.getStringId(this, "sdk_login_registnewuser_text"));

        String title1 = getString(ResourceIds.getStringId(this, "sdk_common_privacy_agreement"));
        String title2 = getString(ResourceIds.getStringId(this, "sdk_common_user_agreement"));
        // The agreement text is formatted with title2 as the first argument and title1 as the
        // second.
        String tips = getString(ResourceIds.getStringId(this, "sdk_common_agreement1"), title2, title1);
        SpannableString spannableString = new SpannableString(tips);
        // One title colour comes from a colour resource and the other from a fixed hex string.
        ForegroundColorSpan colorTitle2 = new ForegroundColorSpan(getResources().getColor(ResourceIds.getColorId(this, "sdk_color_bg_accent")));
        // Every title2 span is placed at 0 to title2.length(), which lines up with the title only
        // when the formatted text begins with it.
        ForegroundColorSpan colorTitle1 = new ForegroundColorSpan(Color.parseColor("#00BFFF"));
        //设置从索引0到title2长度的前景色span为colorTitle2
        spannableString.setSpan(colorTitle2, 0, title2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //设置从索引title1的index到title1长度的前景色span为colorTitle1
        int startIndex1 = tips.indexOf(title1);
        // indexOf gives the first occurrence of title1, so the formatted text must contain it,
        // since a result of -1 makes setSpan reject the range. For example, if title1 has length 7
        // and is found at index 10, the span covers 10 to 17.
        spannableString.setSpan(colorTitle1, startIndex1, startIndex1 + title1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        //创建下划线span对象
        UnderlineSpan titleSpan2 = new UnderlineSpan();
        // Each range needs its own span object, because setting an already attached span again
        // moves it instead of adding a second one.
        UnderlineSpan titleSpan1 = new UnderlineSpan();
        //设置span到spannableString的指定位置
        spannableString.setSpan(titleSpan2, 0, title2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // EXCLUSIVE_INCLUSIVE lets text inserted at a span's end extend the span, but text
        // inserted at its start does not.
        spannableString.setSpan(titleSpan1, tips.indexOf(title1), tips.indexOf(title1) + title1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ClickableSpan clickTitle2 = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                // Type 0 is requested for title2 and type 1 for title1; the presenter opens the
                // returned URL only if it is non-empty.
                presenter.fetchPageUrl(0);
            }
        };
        ClickableSpan clickTitle1 = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                presenter.fetchPageUrl(1);
            }
        };
        //设置点击事件
        spannableString.setSpan(clickTitle2, 0, title2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Recomputes the same title1 start already held in startIndex1.
        int startIndex2 = tips.indexOf(title1);
        spannableString.setSpan(clickTitle1, startIndex2, startIndex2 + title1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // The text view needs the LinkMovementMethod set below for its ClickableSpans to receive
        // taps.
        TextView ruleTextView = findViewById(ResourceIds.getViewId(this, "sdk_regist_rule_content"));
        //设置文本
        ruleTextView.setText(spannableString);
        //设置可点击TextView
        ruleTextView.setMovementMethod(LinkMovementMethod.getInstance());

        final EditText userNameText = findViewById(ResourceIds.getViewId(this, "sdk_regist_username"));
        final EditText passwordText = findViewById(ResourceIds.getViewId(this, "sdk_regist_password"));
        final CheckBox checkBox = findViewById(ResourceIds.getViewId(this, "sdk_regist_rule_checkbox"));
        Button button = findViewById(ResourceIds.getViewId(this, "sdk_regist_submit"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration is refused with a hint until the agreement box is ticked; the field
                // checks happen only after that, in the presenter.
                if(!checkBox.isChecked()) {
                 showToast("sdk_regist_check");
                 return;
                }
                presenter.register(userNameText.getText().toString(), passwordText.getText().toString());
            }
        });


        // The click handlers above read presenter when they are invoked, after onCreate has
        // assigned it here.
        presenter = new RegistPresenterImpl
                (AccountDatabase.getInstance(getApplicationContext()),
                        AccountClient.getInstance(new ActivityContext(this)));
        presenter.attachView(this);
        presenter.start();
    }
}

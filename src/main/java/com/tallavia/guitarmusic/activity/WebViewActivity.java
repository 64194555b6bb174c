/*
 * Displays a URL in a WebView, with an optional title, using the "url" and "title" extras that
 * start() puts into the intent. JavaScript, wide viewport and overview mode are turned on. A
 * WebViewClient keeps http and https links inside the WebView and hands every other scheme to an
 * external app through ACTION_VIEW. Pause and resume are forwarded to the WebView so it follows
 * the activity lifecycle.
 */
package com.tallavia.guitarmusic.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavia.guitarmusic.R;

public class WebViewActivity extends BaseAppCompatActivity implements View.OnClickListener {

    public View backView; //返回按钮
    public TextView titleView;
    public WebView webView;

    // 启动类方法
    public static void start(Context context, String url, String title) {
         // Writes the extras under the same keys that onCreate reads back. A null or empty title
         // leaves the layout's own title text in place.
         Intent intent = new Intent(context, WebViewActivity.class);
         intent.putExtra("url", url);
         intent.putExtra("title", title);
         context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (view == backView) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        backView = findViewById(R.id.backImage);
        backView.setOnClickListener(this);
        titleView = findViewById(R.id.titleTv);
        webView = (WebView) findViewById(R.id.webView);
        //获得WebView内置浏览器的一个设置类
        WebSettings settings = webView.getSettings();
        //设置支持js交互
        settings.setJavaScriptEnabled(true);
        //设置使用宽视图
        settings.setUseWideViewPort(true);
        //以概览模式加载页面
        settings.setLoadWithOverviewMode(true);
        // 开启硬件加速层
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // 自己处理地址跳转，如果发现是非http链接，则外部程序自己处理
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try{
                    // Web links load in this same WebView, and returning true tells it the load
                    // has already been handled.
                    if (url.startsWith("http:") || url.startsWith("https:") ) {
                        view.loadUrl(url);
                        return true;
                    } else {
                       // Other schemes, such as mailto:, are offered to whatever app handles
                       // ACTION_VIEW for that URI.
                       Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                       startActivity(intent);
                    }
                } catch (Exception e) {
                    // startActivity throws when no app can open the scheme, and returning false
                    // leaves the URL to the WebView.
                    Toast.makeText(WebViewActivity.this, "无法打开链接", Toast.LENGTH_SHORT).show();
                    return false;
                }
                // Returning true after handing the link to another app stops the WebView from also
                // trying to load it.
                return true;
            }
        });
        String title = getIntent().getStringExtra("title");
        // The title view is only overwritten when a non-empty title was passed.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        String url = getIntent().getStringExtra("url");
        //load html
        webView.loadUrl(url);
    }

    @Override
    public void onPause() {
        // The WebView is paused before super.onPause and resumed after super.onResume, so it
        // pauses what it can while the activity is not in front.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }
}

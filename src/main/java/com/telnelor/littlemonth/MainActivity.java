/*
 * Gates the app behind privacy consent. On each create or new intent it checks a saved acceptance
 * flag and, if the flag is set, forwards the latest intent to HomeActivity; otherwise it shows a
 * consent dialog. Confirming either dialog saves the flag and goes home. Cancelling the first
 * dialog opens a second one, and cancelling that opens PreviewActivity. The message text carries
 * links that open bundled HTML pages in WebViewActivity.
 */
package com.telnelor.littlemonth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import com.telnelor.littlemonth.preview.PreviewActivity;

public class MainActivity extends AppCompatActivity {

	/**
	 * Latest intent received, set in onCreate and onNewIntent and reused by goHomeActivity so its
	 * extras reach HomeActivity.
	 */
	private Intent intent=null;

	/**
	 * Consent dialog on screen, dismissed in onDestroy so a recreated activity leaks no window.
	 */
	private AlertDialog dialog=null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			EdgeToEdge.enable(this);
		}
		catch (Exception e) {
			Log.e("LaunchActivity","enableEdgeToEdge",e);
		}
		setContentView(R.layout.launch_screen);

		intent=this.getIntent();
		checkSCAccept();
	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);

		intent=newIntent;
		checkSCAccept();
	}

	private void checkSCAccept() {
		try {
			SharedPreferences preferences=getApplicationContext().getSharedPreferences("scAcceptState",Context.MODE_PRIVATE);
			if (null!=preferences&&preferences.getBoolean("accepted",false)) {
				goHomeActivity();
			}
			else {
				// The dialog is posted 100 ms later rather than shown at once, and the catch takes
				// the same path, so a failed read still asks for consent.
				new Handler().postDelayed(() -> showSCAlert1(),100);
			}
		}
		catch (Exception e) {
			Log.e("LaunchActivity","check scAcceptState error",e);
			new Handler().postDelayed(() -> showSCAlert1(),100);
		}
	}

	private void setSCAccept() {
		Context app=getApplicationContext();
		SharedPreferences preferences=app.getSharedPreferences("scAcceptState",Context.MODE_PRIVATE);
		if (null==preferences) {
			return;
		}
		SharedPreferences.Editor editor=preferences.edit();
		editor.putBoolean("accepted",true);
		// The acceptance time in epoch milliseconds is stored next to the flag; apply writes
		// asynchronously, so the write may finish after navigation starts.
		editor.putLong("time",System.currentTimeMillis());
		editor.apply();
	}

	private void goHomeActivity() {
		// The stored intent is retargeted with setClass, so its action, data and extras carry over
		// to HomeActivity; an empty intent is made only when both sources are null.
		Intent goIntent=intent!=null?intent:getIntent();
		if (goIntent==null) {
			goIntent=new Intent();
		}
		goIntent.setClass(this,HomeActivity.class);
		goIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(goIntent);
		finish();
	}

    private void goPreviewActivity() {
        Intent nextIntent=new Intent(this,PreviewActivity.class);
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(nextIntent);

        // Finishes 100 ms after starting the preview, not at once as goHomeActivity does.
        new Handler().postDelayed(() -> finish(),100);
    }

	private void onAccept() {
		try {
			setSCAccept();
		}
		catch (Exception e) {
			Log.e("LaunchActivity","save scAcceptState error",e);
		}
		finally {
			// Runs in finally, so the user reaches HomeActivity even when saving throws; the flag
			// is then unset and consent is asked again next launch.
			goHomeActivity();
		}
	}

	private void showSCAlert1() {
		try {
			// Confirm accepts; cancel opens the second dialog with the privacy_msg2 text instead
			// of leaving.
			showDialog(R.layout.sc_alert,getSCString(getString(R.string.privacy_msg1)),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onAccept();
						}
					},
					(view) -> showSCAlert2()
			);
		}
		catch (Exception e) {
			Log.e("LaunchActivity",e.getMessage());
		}
	}


	private void showSCAlert2() {
		try {
			// Here cancel opens PreviewActivity and closes this activity, so declining twice never
			// saves the flag.
			showDialog(R.layout.sc_alert2,getSCString(getString(R.string.privacy_msg2)),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onAccept();
						}
					},
                    (view) -> goPreviewActivity()
			);
		}
		catch (Exception e) {
			Log.e("LaunchActivity",e.getMessage());
		}
	}


	private void showDialog(int layout,SpannableString message,View.OnClickListener onConfirm,View.OnClickListener onCancel) {
		try {
			if (isFinishing()) {
				// No dialog on a finishing activity
				return;
			}
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			// Not cancelable, so back presses and outside taps do nothing and only the two buttons
			// close it.
			builder.setCancelable(false);
			View view=View.inflate(this,layout,null);

			builder.setView(view);
			final AlertDialog dialog=builder.create();
			// Kept in the field so onDestroy can dismiss it; the button listeners close the local
			// copy.
			this.dialog=dialog;
			dialog.show();

			try {
				// Dialog width is 80% of the launch window
				View contentWin=findViewById(R.id.launch_window);
				if (contentWin!=null) {
					// For example a 1080 px wide launch window gives 1080 × 0.8 = 864 px,
					// truncated by the int cast, while the height wraps the content. This runs
					// after show so the dialog window exists.
					int width=(int)(contentWin.getWidth()*0.8);
					Window w=dialog.getWindow();
					w.setLayout(width,ViewGroup.LayoutParams.WRAP_CONTENT);
				}
			}
			catch (Exception e) {
				Log.e("LaunchActivity","setDialog width error",e);
			}

			View btnCancel=view.findViewById(R.id.btn_cancel);
			View btnConfirm=view.findViewById(R.id.btn_confirm);
			TextView textView=view.findViewById(R.id.message);
			if (null!=textView) {
				textView.setText(message);
				// LinkMovementMethod routes taps to the ClickableSpan links built by getSCString.
				textView.setMovementMethod(LinkMovementMethod.getInstance());
			}

			if (btnCancel!=null) {
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each button dismisses first and then runs its callback, which may open
						// another dialog or leave the activity.
						dialog.dismiss();
						if (onCancel!=null) {
							onCancel.onClick(btnCancel);
						}
					}
				});
			}
			if (btnConfirm!=null) {
				btnConfirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (onConfirm!=null) {
							onConfirm.onClick(btnConfirm);
						}
					}
				});
			}
		}
		catch (Exception e) {
			Log.e("LaunchActivity","showSCActivity error",e);
		}
	}

	private void onPrivacyLink() {
		Intent intent=new Intent(this,WebViewActivity.class);
		// The privacy page name comes from a string resource, so each locale can point at its own
		// asset file; the other two pages are fixed.
		intent.putExtra("uri","file:///android_asset/privacy/"+getString(R.string.privacyFileName));
		intent.putExtra("title",getString(R.string.webview_title_privacy));
		startActivity(intent);
	}

	private void onServiceLink() {
		Intent intent=new Intent(this,WebViewActivity.class);
		intent.putExtra("uri","file:///android_asset/privacy/service_agreement.html");
		intent.putExtra("title",getString(R.string.webview_title_service));
		startActivity(intent);
	}

	private void onChildLink() {
		Intent intent=new Intent(this,WebViewActivity.class);
		intent.putExtra("uri","file:///android_asset/privacy/children_info_protect.html");
		intent.putExtra("title",getString(R.string.webview_title_children));
		startActivity(intent);
	}

	private SpannableString getSCString(String msg) {
		SpannableString ss=new SpannableString(msg);

		String serviceText=getString(R.string.privacy_service_agreement);
		String privacyText=getString(R.string.privacy_policy);
		String childText=getString(R.string.privacy_children_protection);
		// Only the first occurrence of each phrase is linked; a phrase missing from the message
		// gives -1 and gets no link.
		int serviceStart=msg.indexOf(serviceText);
		int privacyStart=msg.indexOf(privacyText);
		int childStart=msg.indexOf(childText);

		int colorText=0xFFFF6A5C;
		ClickableSpan privacySpan=new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				onPrivacyLink();
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(colorText);
				ds.setUnderlineText(false);
			}
		};
		// For example a privacyText of length 6 found at index 10 spans characters 10 to 15, with
		// end 16 exclusive.
		if (privacyStart>=0) ss.setSpan(privacySpan,privacyStart,privacyStart+privacyText.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		ClickableSpan serviceSpan=new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				onServiceLink();
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(colorText);
				ds.setUnderlineText(false);
			}
		};
		if (serviceStart>=0) ss.setSpan(serviceSpan,serviceStart,serviceStart+serviceText.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		ClickableSpan childSpan=new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				onChildLink();
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(colorText);
				ds.setUnderlineText(false);
			}
		};
		if (childStart>=0) ss.setSpan(childSpan,childStart,childStart+childText.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return ss;
	}


	@Override
	protected void onDestroy() {
		if (dialog!=null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

}

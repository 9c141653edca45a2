/*
 * Registration start screen. The user picks a member type and a language, and the chosen language
 * code goes into the shared static Helper_Variable.user_reg_lang. Pressing next asks for
 * permissions through PermissionManager. If no permission is denied, whether right away or later
 * in onRequestPermissionsResult, the chosen locale is applied and the shravak or sadhu
 * registration screen opens. Each time the screen resumes, the locale is reset to English.
 */
package comm.beeonline.NirjaraApp.initial_pages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.karan.churi.PermissionManager.PermissionManager;

import java.util.ArrayList;

import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Helper_Variable;
import comm.beeonline.NirjaraApp.utilities.LocaleHelper;

public class ChooseOptions extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener{
    private Button btnNext;
    /**
     * Holds the activity itself, so the anonymous listeners below can refer to it without
     * qualifying the outer class.
     */
    private Activity _act;
    private RadioGroup rbgMember, rbgLanguage;
    private PermissionManager permissionManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        setContentView(R.layout.activity_choose_options);
        _act = this;

        btnNext=findViewById(R.id.btnNext);
        rbgMember=findViewById(R.id.rbgMember);
        rbgLanguage=findViewById(R.id.rbgLanguage);

        // The two overrides set what happens after the user refuses. If the system can still ask,
        // a dialog's OK button asks again. If it cannot, the app's system settings page opens so
        // permissions can be granted there.
        permissionManager=new PermissionManager() {
            @Override
            public void ifCancelledAndCanRequest(Activity activity) {
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity)
                        .setIcon(R.drawable.ic_notifications)
                        .setTitle(R.string.required_permission)
                        .setMessage(R.string.required_permission_required)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                permissionManager.checkAndRequestPermissions(_act);
                            }
                        });
                mBuilder.show();
            }

            @Override
            public void ifCancelledAndCannotRequest(Activity activity) {
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity)
                        .setIcon(R.drawable.ic_notifications)
                        .setTitle(R.string.required_permission)
                        .setMessage(R.string.required_permission_denied)
                        .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The package name is written out in full here, so it must match
                                // the app's actual package or the settings page will not open for
                                // this app.
                                final Uri uri = Uri.fromParts("package", "comm.beeonline.NirjaraApp", null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });
                mBuilder.show();
            }
        };


        rbgMember.setOnCheckedChangeListener(this);
        rbgLanguage.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Only language changes are acted on here. The member choice is read later, from the
        // group's checked id, when the user moves on. The next button's label changes to the
        // chosen language.
        if(radioGroup==rbgLanguage){
            switch(checkedId){
                case R.id.rbGujarati :
                    Helper_Variable.user_reg_lang = "gu";
                    btnNext.setText(R.string.rb_next_gj);
                    break;
                case R.id.rbHindi :
                    Helper_Variable.user_reg_lang = "hi";
                    btnNext.setText(R.string.rb_next_hi);
                    break;
                case R.id.rbEnglish :
                    Helper_Variable.user_reg_lang = "en";
                    btnNext.setText(R.string.rb_next_en);
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The result is handed to the manager first, so the status read next reflects the user's
        // answer.
        permissionManager.checkResult(requestCode,permissions,grantResults);

        // Only the first status entry's denied list is checked. An empty list means everything
        // requested was granted.
        ArrayList<String> denied=permissionManager.getStatus().get(0).denied;

        if (denied.isEmpty()) {
            // The locale is set before the next activity starts, so that screen opens in the
            // chosen language.
            LocaleHelper.setLocale(_act, Helper_Variable.user_reg_lang);
            if (rbgMember.getCheckedRadioButtonId() == R.id.rbShravak) {
                Helper_Method.intentActivity_animate(_act, ShravakRegistrationActivity.class,false);
            }
            // If neither member type is checked, neither branch runs and the user stays on this
            // screen.
            if (rbgMember.getCheckedRadioButtonId() == R.id.rbSadhu) {
                Helper_Method.intentActivity_animate(_act, SadhuRegistrationActivity.class,false);
            }
        }
    }

    /**
     * Click handler for the next button. The same navigation as in onRequestPermissionsResult runs
     * here, so it proceeds at once when getStatus reports nothing denied, or after the user
     * answers the permission request.
     */
    public void reg_next(View view) {
        permissionManager.checkAndRequestPermissions(_act);

        ArrayList<String> denied=permissionManager.getStatus().get(0).denied;

        if (denied.isEmpty()) {
            LocaleHelper.setLocale(_act, Helper_Variable.user_reg_lang);
            if (rbgMember.getCheckedRadioButtonId() == R.id.rbShravak) {
                Helper_Method.intentActivity_animate(_act, ShravakRegistrationActivity.class,false);
            }
            if (rbgMember.getCheckedRadioButtonId() == R.id.rbSadhu) {
                Helper_Method.intentActivity_animate(_act, SadhuRegistrationActivity.class,false);
            }
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen shows it in English again; the chosen language is applied only
        // when moving forward.
        LocaleHelper.setLocale(_act, "en");
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling with Helper_Method.finish_anim and does not call
        // super.
        Helper_Method.finish_anim(_act);
    }
}

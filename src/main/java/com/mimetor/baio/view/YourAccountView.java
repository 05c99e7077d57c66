/*
 * Android layout that shows one user's account details and lets them edit notification checkboxes
 * and a placement-site spinner. setYourAccount fills every widget from a YourAccount and keeps
 * that object; later user edits are written back into account.setting or account.treeSpotSetting,
 * and then the registered After*ChangeListener is handed the same object. The shared isRefreshing
 * flag stops the checkbox callbacks from echoing the values that setYourAccount itself sets. The
 * photo/password button container shows in landscape, and in portrait it is toggled by tapping the
 * photo, with that open state remembered across rotations.
 */
package com.mimetor.baio.view;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import angels.zhuoxiu.smart.SmartImageView;

import com.mimetor.baio.R;
import com.mimetor.baio.base.BaseLayout;
import com.mimetor.baio.bean.YourAccount;

import java.util.Locale;

public class YourAccountView extends BaseLayout {

    TextView name;
    TextView email;
    TextView address;
    TextView phone;
    TextView promo_code;
    TextView birthday;
    View buttonContainer;
    public CheckBox notifications_mobile_all_commissions;
    public CheckBox notifications_mail_all_commissions;
    public CheckBox notifications_mobile_downline_new_partner;
    public CheckBox notifications_mail_downline_new_partner;
    public CheckBox notifications_mobile_new_direct_partner;
    public CheckBox notifications_mail_new_direct_partner;
    Spinner account_new_partner_automatic_placing_site_spinner;
    public SmartImageView photo;
    /**
     * Remembers whether the user opened the button container while in portrait, so
     * onConfigurationChanged can keep it open after rotating back from landscape.
     */
    boolean buttonContainerOpenWhenPortrait = false;

    public YourAccountView(Context context) {
        super(context);
        inflate(context, R.layout.your_account, this);
        photo = (SmartImageView) findViewById(R.id.account_photo);
        name = (TextView) findViewById(R.id.account_name);
        email = (TextView) findViewById(R.id.account_email);
        address = (TextView) findViewById(R.id.account_address);
        phone = (TextView) findViewById(R.id.account_phone);
        promo_code = (TextView) findViewById(R.id.account_promo_code);
        birthday = (TextView) findViewById(R.id.account_birthday);
        buttonContainer = findViewById(R.id.account_button_container);
        notifications_mobile_all_commissions = (CheckBox) findViewById(R.id.account_mobile_notify_all_commissions);
        notifications_mail_all_commissions = (CheckBox) findViewById(R.id.account_mail_notify_all_commissions);
        notifications_mobile_downline_new_partner = (CheckBox) findViewById(R.id.account_mobile_notify_new_partner_downline);
        notifications_mail_downline_new_partner = (CheckBox) findViewById(R.id.account_mail_notify_new_partner_downline);
        notifications_mobile_new_direct_partner = (CheckBox) findViewById(R.id.account_mobile_notify_new_direct_partner);
        notifications_mail_new_direct_partner = (CheckBox) findViewById(R.id.account_mail_notify_new_direct_partner);
        // All six checkboxes share one listener, which reads every box on any change rather than
        // just the one that fired.
        notifications_mobile_all_commissions.setOnCheckedChangeListener(onCheckedChangedListener);
        notifications_mail_all_commissions.setOnCheckedChangeListener(onCheckedChangedListener);
        notifications_mobile_downline_new_partner.setOnCheckedChangeListener(onCheckedChangedListener);
        notifications_mail_downline_new_partner.setOnCheckedChangeListener(onCheckedChangedListener);
        notifications_mobile_new_direct_partner.setOnCheckedChangeListener(onCheckedChangedListener);
        notifications_mail_new_direct_partner.setOnCheckedChangeListener(onCheckedChangedListener);
        account_new_partner_automatic_placing_site_spinner = (Spinner) findViewById(R.id.account_new_partner_automatic_placing_site_spinner);
        takePhotoButton = (Button) findViewById(R.id.account_take_photo_button);
        // Button labels are upper-cased at runtime using the device's default locale.
        takePhotoButton.setText(takePhotoButton.getText().toString().toUpperCase(Locale.getDefault()));
        pickPictureButton = (Button) findViewById(R.id.account_pick_picture_button);
        pickPictureButton.setText(pickPictureButton.getText().toString().toUpperCase(Locale.getDefault()));
        changePasswordButton = (Button) findViewById(R.id.account_change_password_button);
        changePasswordButton.setText(changePasswordButton.getText().toString().toUpperCase(Locale.getDefault()));
        photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a portrait tap on an open container closes it. In landscape a tap always
                // goes to the else branch, which keeps the container visible and leaves the
                // portrait flag untouched.
                if (buttonContainer.getVisibility() == View.VISIBLE && isPortrait()) {
                    buttonContainer.setVisibility(View.GONE);
                    buttonContainerOpenWhenPortrait = false;
                } else {
                    buttonContainer.setVisibility(View.VISIBLE);
                    if (isPortrait()) buttonContainerOpenWhenPortrait = true;
                }
            }
        });

        // Initial state matches onConfigurationChanged with the flag false: hidden in portrait,
        // shown in landscape.
        if (isPortrait())
            buttonContainer.setVisibility(View.GONE);
        else
            buttonContainer.setVisibility(View.VISIBLE);
    }

    public void setName(String _text) {
        name.setText(_text);
    }

    public void setEmail(String _text) {
        email.setText(_text);
    }

    public void setAddress(String _text) {
        address.setText(_text);
    }

    public void setPhone(String _text) {
        phone.setText(_text);
    }

    public void setPromo_code(String _text) {
        promo_code.setText(_text);
    }

    public void setBirthday(String _text) {
        birthday.setText(_text);
    }

    /**
     * Replaces the spinner's choices and selection directly, without updating
     * new_partner_automatic_placing_site_index or account.treeSpotSetting. selected_index must lie
     * within possiblities.
     */
    public void set_new_partner_automatic_placing_site(String[] possiblities, int selected_index) {
        account_new_partner_automatic_placing_site_spinner.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, possiblities));
        account_new_partner_automatic_placing_site_spinner.setSelection(selected_index);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Example: the user opens the container in portrait (flag true) and rotates to landscape,
        // so it is shown. On rotating back, the flag keeps it shown; had the flag been false, it
        // would be hidden again.
        if ((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) || buttonContainerOpenWhenPortrait)
            buttonContainer.setVisibility(View.VISIBLE);
        else
            buttonContainer.setVisibility(View.GONE);
    }

    YourAccount account;

    /**
     * account and its setting and treeSpotSetting must be non-null, since all three are
     * dereferenced here. The object is kept and mutated by later user edits.
     */
    public void setYourAccount(final YourAccount account) {
        this.account = account;
        // While this is true, the checkbox listener ignores the setChecked calls below, so loading
        // an account does not write it back or notify afterCheckedChangeListener.
        isRefreshing = true;
        photo.setImageUrl(account.image_url, R.drawable.ic_profile_image_thumb);
        setName(account.first_name+" "+account.last_name);
        setEmail(account.email);
        // address_2 is appended on a new line only when it is non-empty. For example, "1 Main St"
        // with an empty address_2 stays a single line.
        setAddress(account.address+(TextUtils.isEmpty(account.address_2)?"":"\n"+account.address_2));
        setPhone(account.phone);
        setPromo_code(account.promotion_code);
        setBirthday(account.getBirthdayString());
        notifications_mail_all_commissions.setChecked(account.setting.notifications_mail_all_commissions);
        notifications_mail_downline_new_partner.setChecked(account.setting.notifications_mail_downline_new_partner);
        notifications_mail_new_direct_partner.setChecked(account.setting.notifications_mail_new_direct_partner);
        notifications_mobile_all_commissions.setChecked(account.setting.notifications_mobile_all_commissions);
        notifications_mobile_downline_new_partner.setChecked(account.setting.notifications_mobile_downline_new_partner);
        notifications_mobile_new_direct_partner.setChecked(account.setting.notifications_mobile_new_direct_partner);
        // The stored index is set before the spinner's selection, so the selection callback that
        // follows sees an equal position and does not report a change.
        new_partner_automatic_placing_site_index = account.treeSpotSetting.get_new_partner_automatic_placing_site_index();
        account_new_partner_automatic_placing_site_spinner.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, account.treeSpotSetting.possible));
        account_new_partner_automatic_placing_site_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.i(tag, "onItemSelected " + id);
                // Both the stored index and account.treeSpotSetting are advanced only when a
                // spinner listener is registered. With none set, a user selection leaves both
                // unchanged.
                if (new_partner_automatic_placing_site_index != position && afterSpinnerChangeListener != null) {
                    new_partner_automatic_placing_site_index = position;
                    account.treeSpotSetting.set_new_partner_automatic_placing_site_index(new_partner_automatic_placing_site_index);
                    afterSpinnerChangeListener.afterSpinnerChange(account);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        account_new_partner_automatic_placing_site_spinner.setSelection(new_partner_automatic_placing_site_index);
        isRefreshing = false;
    }

    /**
     * Last spinner position committed to account.treeSpotSetting. onItemSelected compares against
     * it to tell real user changes from programmatic selection.
     */
    int new_partner_automatic_placing_site_index;
    AfterCheckedChangeListener afterCheckedChangeListener;

    public interface AfterCheckedChangeListener {
        void afterCheckedChange(YourAccount account);
    }

    AfterSpinnerChangeListener afterSpinnerChangeListener;

    public interface AfterSpinnerChangeListener {
        void afterSpinnerChange(YourAccount account);
    }

    /**
     * Guards the checkbox listener during setYourAccount.
     */
    boolean isRefreshing = false;

    CompoundButton.OnCheckedChangeListener onCheckedChangedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Changes are dropped until setYourAccount has supplied an account. Toggling, for
            // example, the mail "all commissions" box copies all six current checkbox states into
            // account.setting and then calls afterCheckedChangeListener once.
            if (!isRefreshing && account != null) {
                account.setting.notifications_mobile_all_commissions = notifications_mobile_all_commissions.isChecked();
                account.setting.notifications_mail_all_commissions = notifications_mail_all_commissions.isChecked();
                account.setting.notifications_mobile_downline_new_partner = notifications_mobile_downline_new_partner.isChecked();
                account.setting.notifications_mail_downline_new_partner = notifications_mail_downline_new_partner.isChecked();
                account.setting.notifications_mobile_new_direct_partner = notifications_mobile_new_direct_partner.isChecked();
                account.setting.notifications_mail_new_direct_partner = notifications_mail_new_direct_partner.isChecked();
                if (afterCheckedChangeListener != null)
                    afterCheckedChangeListener.afterCheckedChange(account);
            }
        }
    };

    public Button takePhotoButton;
    public Button pickPictureButton;
    public Button changePasswordButton;

    /**
     * Can be set before or after setYourAccount, because the checkbox listener reads this field
     * each time a box changes.
     */
    public void setAfterCheckedChangeListener(AfterCheckedChangeListener afterCheckedChangeListener) {
        this.afterCheckedChangeListener = afterCheckedChangeListener;
    }

    /**
     * Also read at selection time, so it applies to later spinner changes whenever it is set.
     */
    public void setAfterSpinnerChangeListener(AfterSpinnerChangeListener afterSpinnerChangeListener) {
        this.afterSpinnerChangeListener = afterSpinnerChangeListener;
    }
}

/*
 * A screen for sending a user comment by SMS and for requesting updated promo text by SMS. The
 * current promo text comes from the private "pref" preferences under "info", falling back to a
 * string resource when that entry is missing or empty. A FollowMeUpdateBroadcastReceiver is
 * registered with LocalBroadcastManager from onResume to onStop. Incoming text reaches the screen
 * through onMessageArrive, which implements the receiver's callback interface.
 * getAboutFragmentInstance hands out one shared instance.
 */
package cu.entumovil.papeleta.maps.base.fragments;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsManager;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cu.entumovil.papeleta.R;
import cu.entumovil.papeleta.maps.base.utils.FollowMeUpdateBroadcastReceiver;

public class CommentFragment extends Fragment implements FollowMeUpdateBroadcastReceiver.RefreshUpdateText {

    /**
     * These tags are combined into SMS bodies: a promo request is "SIGUEME app00401", and a
     * comment is "FEED 401 " followed by the user's text.
     */
    private static final String FREE_COMMENT_APP_ID = "app00401";
    private static final String FREE_PROMO_TAG = "SIGUEME";
    private static final String FREE_COMMENT_TAG = "FEED 401";
    /**
     * 119 + 30 = 149 characters for the user's text. With the 9-character "FEED 401 " prefix, a
     * comment SMS body is at most 158 characters.
     */
    private static final int FEED_SMS_MAX_SIZE = 119 + 30;
    private FollowMeUpdateBroadcastReceiver mReceiver;
    private TextView mPromoText;
    /**
     * Tracks whether mReceiver is registered, so onResume and onStop register and unregister it at
     * most once each.
     */
    private boolean mReceiverIsRegistered = false;
    private ImageView mPromoUpdateImage;
    private Button mOpinoImage;
    private EditText mOpinoEdit;
    /**
     * The shared instance handed out by getAboutFragmentInstance.
     */
    private static CommentFragment fragment;


    public CommentFragment() {
        // Required empty public constructor
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_entumovil, container, false);

        mOpinoEdit = (EditText) rootView.findViewById(R.id.opino_setText);
        // Seteando filtro para 149 caracteres
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(FEED_SMS_MAX_SIZE);
        mOpinoEdit.setFilters(filters);


        mPromoText = (TextView) rootView.findViewById(R.id.promo_text);
        // The resource default covers a missing "info" key, and the else branch covers a stored
        // empty string.
        SharedPreferences sharedPref = getActivity().getSharedPreferences("pref", Activity.MODE_PRIVATE);
        String promo_text = sharedPref.getString("info", this.getResources().getString(R.string.entumovil_promo));

        if (!promo_text.equals("")) {
            mPromoText.setText(promo_text);
        } else {
            mPromoText.setText(this.getResources().getString(R.string.entumovil_promo));
        }

        mPromoUpdateImage = (ImageView) rootView.findViewById(R.id.update_promo_img);
        mPromoUpdateImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // A one-shot broadcast with the PROMO_REQUESTED action, which the system fires
                    // once the SMS has been sent.
                    PendingIntent sentIntent = PendingIntent.getBroadcast(getActivity().getApplicationContext(), 100, new Intent("cu.entumovil.PROMO_REQUESTED"), PendingIntent.FLAG_ONE_SHOT);

                    SmsManager smsManager = SmsManager.getDefault();

                    // The request goes to the number in the incoming_free_number string resource.
                    smsManager.sendTextMessage(getString(R.string.incoming_free_number), null, FREE_PROMO_TAG + " " + FREE_COMMENT_APP_ID, sentIntent, null);

                    // Fades the refresh icon out over 500 ms and keeps it hidden; updatePromoText
                    // fades it back in when a new promo arrives.
                    AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                    anim.setFillAfter(true);
                    anim.setDuration(500);
                    mPromoUpdateImage.startAnimation(anim);
                    Toast.makeText(getActivity().getApplicationContext(), R.string.solicitando_actualizacion, Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        mOpinoImage = (Button) rootView.findViewById(R.id.send_opino_img);
        mOpinoImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    String userComment = mOpinoEdit.getText().toString();

                    // Only a completely empty field is refused; text made only of spaces is still
                    // sent.
                    if (userComment.length() == 0) {
                        Toast.makeText(getActivity().getApplicationContext(), "Escriba un comentario.", Toast.LENGTH_LONG).show();
                    } else {
                        // Same request code 100 as the promo intent but a different action, so the
                        // two PendingIntents are distinct.
                        PendingIntent sentIntent = PendingIntent.getBroadcast(getActivity().getApplicationContext(), 100, new Intent("cu.entumovil.COMMENT_SENT"), PendingIntent.FLAG_ONE_SHOT);


                        SmsManager smsManager = SmsManager.getDefault();

                        smsManager.sendTextMessage(getString(R.string.incoming_free_number), null, FREE_COMMENT_TAG + " " + userComment, sentIntent, null);

                        // The field is cleared only after sendTextMessage returns without
                        // throwing.
                        mOpinoEdit.setText("");
                        Toast.makeText(getActivity().getApplicationContext(), R.string.enviando_comentario, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // The receiver is kept across view recreation. onDestroy clears it, so a fresh receiver is
        // built the next time the view is created.
        if (mReceiver == null) {
            mReceiver = new FollowMeUpdateBroadcastReceiver();
        }


        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the cached promo text, so a value stored while the fragment was hidden is shown
        // on return.
        SharedPreferences sharedPref = getActivity().getSharedPreferences("pref", Activity.MODE_PRIVATE);
        String promo_text = sharedPref.getString("info", this.getResources().getString(R.string.entumovil_promo));

        if (!promo_text.equals("")) {
            mPromoText.setText(promo_text);
        } else {
            mPromoText.setText(this.getResources().getString(R.string.entumovil_promo));
        }
        // Registered with the application context and the receiver's own filter; onStop undoes it.
        if (!mReceiverIsRegistered) {
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(mReceiver, mReceiver.intentFilter());
            mReceiverIsRegistered = true;
        }


    }

    public void onDestroy() {
        super.onDestroy();
        mReceiver = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mReceiverIsRegistered) {
            // Skipped when onResume did not register the receiver, so unregister is never called
            // on a receiver that isn't registered.
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(mReceiver);
            mReceiverIsRegistered = false;
        }
    }

    /**
     * Swaps the promo text in the middle of a fade. The text fades out over 500 ms, then repeats
     * once in reverse and fades back in over another 500 ms. The new text is set at the repeat
     * point, while the view is fully transparent, so the change itself is not seen. At that same
     * point the refresh icon, hidden by the request click, fades back in.
     */
    public void updatePromoText(final String promo) {
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setFillAfter(true);
        anim.setDuration(500);
        anim.setRepeatCount(1);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {
                mPromoText.setText(promo);
                AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setFillAfter(true);
                anim.setDuration(500);
                mPromoUpdateImage.startAnimation(anim);

            }

            public void onAnimationEnd(Animation animation) {

            }
        });
        mPromoText.startAnimation(anim);
    }

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static CommentFragment getAboutFragmentInstance() {
        if (fragment == null) {
            fragment = new CommentFragment();
            return fragment;
        } else return fragment;
    }


    @Override
    public void onMessageArrive(String text) {
        if (text != null & mPromoText != null) {
            if (!text.equals(""))
                mPromoText.setText(text);
        }
    }
}

/*
 * Robolectric tests for the comment screen, opened from the main screen's toolbar menu. It sends
 * comments and promo-update requests as SMS through the shadowed SmsManager, and it takes fake
 * incoming SMS broadcasts. setUp installs the sample data, starts MainActivity, triggers the
 * comment menu item and takes the fragment that ends up in the container. The helpers drain the
 * main looper so that posted work, toasts and receivers have run before each assertion reads them.
 */
package cu.entumovil.papeleta.maps.base.fragments;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.TextView;

import cu.entumovil.papeleta.MainActivity;
import cu.entumovil.papeleta.R;
import cu.entumovil.papeleta.SampleData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The comment screen as the main screen's menu shows it. */
@RunWith(RobolectricTestRunner.class)
public class CommentFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private CommentFragment screen;

    @Before
    public void setUp() throws Exception {
        SampleData.install(app);
        // The shadow SmsManager keeps its last sent message across tests, so it is cleared here;
        // otherwise the assertNull on the empty comment could see an earlier test's SMS.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((Toolbar) controller.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_comment, 0);
        // The menu action only posts the fragment transaction; idling commits it, and without that
        // findFragmentById would return null.
        idle();
        screen = (CommentFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @After
    public void tearDown() {
        // Runs the activity through pause, stop and destroy, so each test starts from a new
        // MainActivity.
        controller.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        screen.getView().findViewById(id).performClick();
    }

    private static ShadowSmsManager.TextSmsParams lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /** Fires the sent intent of the last SMS, as the phone does, and gives the toast it shows. */
    private static String sentToast() throws Exception {
        // The sent intent is the PendingIntent handed to SmsManager; sending it stands in for the
        // radio's report, and idling lets the receiver show its toast before it is read.
        lastSms().getSentIntent().send();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private String promo() {
        return ((TextView) screen.getView().findViewById(R.id.promo_text)).getText().toString();
    }

    @Test
    public void sendsTheCommentAndRefusesAnEmptyOne() throws Exception {
        // Clicking send with the field still empty must only warn; lastSms() staying null proves
        // nothing was sent.
        click(R.id.send_opino_img);
        assertEquals("Escriba un comentario.", ShadowToast.getTextOfLatestToast());
        assertNull(lastSms());

        EditText comment = (EditText) screen.getView().findViewById(R.id.opino_setText);
        comment.setText("Muy buena");
        click(R.id.send_opino_img);
        // A sent comment goes to 8080 as "FEED 401 " followed by the text, and the field is
        // emptied afterwards.
        assertEquals(app.getString(R.string.enviando_comentario), ShadowToast.getTextOfLatestToast());
        assertEquals("8080", lastSms().getDestinationAddress());
        assertEquals("FEED 401 Muy buena", lastSms().getText());
        assertEquals("", comment.getText().toString());
        assertEquals(app.getString(R.string.comment_sent), sentToast());
    }

    @Test
    public void asksForThePromoUpdate() throws Exception {
        assertEquals(app.getString(R.string.entumovil_promo), promo());
        click(R.id.update_promo_img);
        assertEquals(app.getString(R.string.solicitando_actualizacion), ShadowToast.getTextOfLatestToast());
        assertEquals("8080", lastSms().getDestinationAddress());
        // The promo request is a fixed text to the same number as comments and carries no user
        // input.
        assertEquals("SIGUEME app00401", lastSms().getText());
        assertEquals(app.getString(R.string.update_requested), sentToast());

        // Broadcasting the bare sent action, with toasts reset first, shows that a registered
        // receiver answers that action with the same toast even without the PendingIntent.
        app.sendBroadcast(new Intent("cu.entumovil.SMS_SENT"));
        ShadowToast.reset();
        idle();
        assertEquals(app.getString(R.string.update_requested), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void promoSmsUpdatesTheOpenScreenAndTheStoredText() {
        // An SMS from a number other than 8080 is ignored. The stored "info" key stays absent,
        // which the null default makes visible.
        app.sendBroadcast(sms("5352", "Otro texto"));
        idle();
        assertEquals(app.getString(R.string.entumovil_promo), promo());
        assertNull(app.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("info", null));

        // Only a message from 8080 replaces both the visible promo and the "info" value in the
        // "pref" preferences.
        app.sendBroadcast(sms("8080", "Concierto el sábado"));
        idle();
        assertEquals("Concierto el sábado", promo());
        assertEquals("Concierto el sábado", app.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("info", null));
    }

    /** An incoming SMS as the phone broadcasts it: one SMS-DELIVER PDU in UCS-2. */
    private static Intent sms(String from, String text) {
        // Built field by field after the 3GPP SMS-DELIVER layout. The 3gpp format extra tells the
        // platform parser to read it that way.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // A zero-length service-centre address, so the PDU proper starts at the next byte.
        pdu.write(0);
        pdu.write(4);
        // The sender length counts digits, not bytes: "8080" gives 4.
        pdu.write(from.length());
        pdu.write(0x81);
        // Digits are packed two per byte with the second digit in the high nibble: "8080" becomes
        // 0x08, 0x08. The loop reads charAt(i + 1), so the number must have an even length or it
        // throws.
        for (int i = 0; i < from.length(); i += 2)
            pdu.write((from.charAt(i + 1) - '0') << 4 | (from.charAt(i) - '0'));
        // Protocol identifier 0, then data coding scheme 8, which selects UCS-2, so the body below
        // is UTF-16BE.
        pdu.write(0);
        pdu.write(8);
        byte[] time = {0x42, 0x10, 0x10, 0, 0, 0, 0};
        pdu.write(time, 0, time.length);
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // The user-data length is in octets for UCS-2: "Concierto el sábado" has 19 characters, so
        // it is 38. The write keeps only the low byte, so texts longer than 127 characters would
        // give a wrong length.
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp");
    }
}

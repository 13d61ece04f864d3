package se.bratato.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * Receives the verification SMS that the SMS Retriever API hands over, and publishes the PIN code in
 * it to the screens waiting for it.
 */
public class SmsReceiver extends BroadcastReceiver {
    /**
     * Matches the first run of 4 to 8 digits standing as its own word. A longer digit run does not
     * match at all.
     */
    private static final Pattern PIN = Pattern.compile("\\b(\\d{4,8})\\b");

    /**
     * Subscribers only get PINs published after they subscribe. A PIN that arrives while nobody
     * listens is lost.
     */
    public static final PublishSubject<String> smsPinPublisher = PublishSubject.create();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The SMS Retriever also reports failures and timeouts. Only a successful delivery
        // carrying a message goes on.
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null || status.getStatusCode() != CommonStatusCodes.SUCCESS) {
            return;
        }
        String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
        if (message == null) {
            return;
        }
        Matcher matcher = PIN.matcher(message);
        // Only the first matching number in the message is published.
        if (matcher.find()) {
            smsPinPublisher.onNext(matcher.group(1));
        }
    }

    /** Lets a screen receive the PIN codes of the verification SMS until it disposes the subscription. */
    public static final class Listener {
        private Listener() {
        }

        public static Disposable register(Consumer<String> onPin) {
            return smsPinPublisher.subscribe(onPin);
        }
    }
}

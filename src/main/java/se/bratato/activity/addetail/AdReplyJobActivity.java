/*
 * Lets a user answer a job ad with name, phone, email, a message and up to five uploaded files,
 * then sends the reply and closes. The ad arrives as a JSON bundle in the launching intent.
 * onCreate rebuilds the ad, fills the header and wires the validators and buttons. A picked file
 * goes through the result launcher to handleFilePickResult, which hands it to FileUploadCallback.
 * That class uploads the file and fills attachedFiles and the uploaded-files list, which the send
 * button packs into the Reply. setUploadingState is the switch both classes flip around each
 * upload.
 */
package se.bratato.activity.addetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bikroy.R;
import com.bugsnag.android.Bugsnag;
import com.google.android.material.textfield.TextInputLayout;

import app.analytics.AdjustTracker;
import app.analytics.AnalyticsTracker;
import app.analytics.ParamValue;
import app.category.CategoryRegistry;
import app.common.ui.DateUtils;
import app.common.ui.ViewUtils;
import app.image.PickedImage;
import app.validation.Validator;
import app.validation.ValidatorFactory;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import text.StringUtils;

import json.JsonUtils;
import form.FormField;
import form.TextValidation;
import app.errors.ValidationError;
import resources.StringResources;
import toast.MessageColor;
import toast.Toaster;

import se.bratato.BratatoApplication;
import se.bratato.activity.BaseActivity;
import se.bratato.activity.StaySafeActivity;
import se.bratato.api.ApiWrapper;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.request.Reply;
import se.bratato.api.models.request.SendReply;
import se.bratato.api.models.response.SimpleAd;
import se.bratato.widget.LoadingButton;

public class AdReplyJobActivity extends BaseActivity
{
    /**
     * Stores the ad under the same "BUNDLE_NAME" key that onCreate reads back, so the two keys
     * must stay in step.
     */
    public static void startWithAd( final Activity activity, final SimpleAd ad )
    {
        final Intent intent = new Intent( activity, AdReplyJobActivity.class );
        intent.putExtra( "BUNDLE_NAME", JsonUtils.toBundle( ad ) );
        activity.startActivity( intent );
    }

    private void showUploadFailed( Throwable e )
    {
        new Toaster( this ).showResource( R.string.ad_reply_job_notification_file_upload_failed );
    }

    /**
     * Runs when the picker returns. Any result code other than RESULT_OK, such as a cancel, does
     * nothing. A result without a content URI toasts a failure. Otherwise the URI is loaded as a
     * PickedImage and given to FileUploadCallback, which checks and uploads it, while a load error
     * takes the generic upload-failed toast.
     */
    private void handleFilePickResult( final ActivityResult activityResult )
    {
        final Intent data = activityResult.getData();
        if( activityResult.getResultCode() == RESULT_OK )
        {
            if( data.getData() == null )
            {
                new Toaster( this ).showResource( R.string.ad_reply_job_notification_file_upload_failed );
            }
            else
            {
                PickedImage.load( data.getData(), this )
                    .subscribe( new FileUploadCallback( this ), error -> showUploadFailed( (Throwable) error ) );
            }
        }
    }

    private void openStaySafe( SimpleAd ad, View view )
    {
        startActivity( StaySafeActivity.newIntentForCategory( this, ad.getCategory().getId() ) );
    }

    private void openCvPicker( final SimpleAd ad, View view )
    {
        AnalyticsTracker.trackTap( "AdReplyJob", "CVUpload", "Add Id", ad.getId() );

        final Intent filePicker = new Intent( Intent.ACTION_GET_CONTENT );
        filePicker.setType( "*/*" );
        final String[] mime = new String[]{"image/*",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/msword",
            "application/pdf"};
        filePicker.putExtra( Intent.EXTRA_MIME_TYPES, mime );
        filePickerLauncher.launch( filePicker );
    }

    /**
     * Registered in a field initializer so the launcher exists before the activity starts, as
     * AndroidX requires for registerForActivityResult.
     */
    private final ActivityResultLauncher filePickerLauncher = registerForActivityResult( new ActivityResultContracts.StartActivityForResult(),
        data -> handleFilePickResult( data ) );

    /**
     * Inflated by FileUploadCallback on the first attachment; uploadedFilesContainer stays null
     * until then.
     */
    ViewStub uploadedFileStub;
    TextView uploadFileView;
    private ScrollView scrollView;
    ViewGroup attachmentsContainer;
    ViewGroup uploadedFilesContainer;

    private View uploadingView;
    private LoadingButton sendButton;

    private List validators;
    /**
     * Uploaded files for this reply, added and removed by FileUploadCallback and passed into the
     * Reply on send; its size drives the five-file limit.
     */
    final Set attachedFiles = new HashSet<>();

    /**
     * Extensions that FileUploadCallback accepts. The lookup is an exact string match, so an
     * extension passes only in this lower-case form.
     */
    static final Set allowedExtensions = new HashSet<>( Arrays.asList( "pdf", "doc", "docx", "png", "jpeg", "jpg", "gif" ) );

    /**
     * Called with true before an upload and with false when it ends. While uploading, sending and
     * picking are disabled and the progress view is shown. On false, the upload link's visibility
     * is worked out again from the current count, so after the fifth file it stays hidden.
     */
    final void setUploadingState( boolean uploading )
    {
        sendButton.setEnabled( !uploading );
        uploadFileView.setEnabled( !uploading );
        uploadingView.setVisibility( uploading ? View.VISIBLE : View.GONE );
        // The upload action is hidden once five files are attached
        uploadFileView.setVisibility( !uploading && attachedFiles.size() != 5 ? View.VISIBLE : View.GONE );
    }

    /**
     * Runs each field's validations, in the order added in onCreate, into one deque. If any error
     * exists, the form scrolls to the head error, using gap_12 as the offset, and shows a generic
     * toast, so later errors are not displayed. Returns true only when nothing was reported.
     */
    private boolean validateForm()
    {
        final ArrayDeque validationErrors = new ArrayDeque();
        for( FormField textValidation : ((List<FormField>) validators) )
        {
            textValidation.collectErrors( validationErrors );
        }

        if( !validationErrors.isEmpty() )
        {
            final ValidationError firstError = (ValidationError) validationErrors.pollFirst();
            ViewUtils.showErrorAt(
                scrollView,
                firstError.getMessage(),
                getResources().getDimensionPixelSize( R.dimen.gap_12 ) );
            new Toaster( getActivityContext() ).showResource( R.string.default_notification_incorrect_information );
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * The content view must be set before any findViewById call, and the validators use layouts
     * looked up earlier in this method.
     */
    @Override protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        this.setTitle( R.string.ad_reply_job_title );
        this.setContentView( R.layout.activity_ad_reply_job );
        scrollView = (ScrollView) findViewById( R.id.ad_reply_job_scrollview );
        attachmentsContainer = (ViewGroup) findViewById( R.id.ad_reply_job_container );

        final Bundle bundle = getIntent().getBundleExtra( "BUNDLE_NAME" );
        final SimpleAd ad = (SimpleAd) JsonUtils.fromJson( bundle, SimpleAd.class );

        Bugsnag.leaveBreadcrumb( "AdReplyJob" );

        // The deadline is parsed as yyyy-MM-dd and compared with today. The notice shows only when
        // the deadline is strictly earlier, so an empty deadline, or one equal to today's value,
        // leaves it hidden.
        final String deadlineString = ad.getJob().getDeadline();
        if( !StringUtils.isEmpty( deadlineString ) )
        {
            final long deadline = DateUtils.parseDate( "yyyy-MM-dd", deadlineString );
            final long today = DateUtils.today();
            if( deadline < today )
            {
                findViewById( R.id.ad_reply_job_deadline_expire ).setVisibility( View.VISIBLE );
            }
        }

        ((TextView) findViewById( R.id.ad_reply_job_ad_title )).setText( ad.getTitle() );

        final TextInputLayout nameLayout = (TextInputLayout) findViewById( R.id.ad_reply_job_name_input_layout );
        final TextInputLayout phoneLayout = (TextInputLayout) findViewById( R.id.ad_reply_job_phone_input_layout );
        final TextInputLayout emailLayout = (TextInputLayout) findViewById( R.id.ad_reply_job_email_input_layout );
        final TextInputLayout messageLayout = (TextInputLayout) findViewById( R.id.ad_reply_job_message_input_layout );
        messageLayout.setHint( this.getString( R.string.ad_reply_job_message_label ) );

        ((TextView) findViewById( R.id.ad_reply_job_attach_title )).setText( StringResources.formatResource( R.string.ad_reply_job_attach_title,
            "cv", getString( R.string.ad_reply_job_cv ),
            "cover_letter", getString( R.string.ad_reply_job_cover_letter ) ) );

        sendButton = (LoadingButton) findViewById( R.id.ad_reply_job_send );

        findViewById( R.id.ad_reply_job_stay_safe_more_on ).setOnClickListener( view -> openStaySafe( ad, view ) );
        uploadFileView = (TextView) findViewById( R.id.ad_reply_job_upload_file );
        uploadFileView.setOnClickListener( view -> openCvPicker( ad, view ) );

        uploadedFileStub = (ViewStub) findViewById( R.id.ad_reply_uploaded_file_stub );
        // Only the layout is chosen here; the stub is inflated on the first successful upload.
        uploadedFileStub.setLayoutResource( R.layout.file_uploaded_container );

        uploadingView = findViewById( R.id.ad_reply_job_uploading_file );

        ((TextView) findViewById( R.id.ad_reply_job_stay_safe_title )).setText( StringResources.formatResource( R.string.stay_safe_title, "market", getString( R.string.market ) ) );

        // There is one validation per field, in the order name, phone, email, message, which is
        // the order validateForm sees errors in. Name and message need at least one character and
        // are capped at 40 and 5000.
        validators = new ArrayList( 4 );
        final ValidatorFactory.TextInputValidators nameValidators = ValidatorFactory.layoutValidators( nameLayout );
        this.validators.add( new TextValidation( nameLayout, new Validator[]{
            nameValidators.minLengthWithoutCount( 1 ),
            nameValidators.minLengthValidator( 1 ),
            nameValidators.maxLengthValidator( 40 )
        } ) );
        final ValidatorFactory.TextInputValidators phoneValidators = ValidatorFactory.layoutValidators( phoneLayout );
        // Phone and email each get a bothEmptyValidator bound to the other field's layout, so this
        // check reads both inputs, followed by a format check on its own field.
        this.validators.add( new TextValidation( phoneLayout, new Validator[]{
            phoneValidators.bothEmptyValidator( emailLayout ),
            phoneValidators.localPhoneSwapValidator()
        } ) );

        final ValidatorFactory.TextInputValidators emailValidators = ValidatorFactory.layoutValidators( emailLayout );
        this.validators.add( new TextValidation( emailLayout, new Validator[]{
            emailValidators.bothEmptyValidator( phoneLayout ),
            emailValidators.emailAddressValidator()
        } ) );

        final ValidatorFactory.TextInputValidators descriptionValidator = ValidatorFactory.layoutValidators( messageLayout );
        this.validators.add( new TextValidation( messageLayout, new Validator[]{
            descriptionValidator.minLengthWithoutCount( 1 ),
            descriptionValidator.minLengthValidator( 1 ),
            descriptionValidator.maxLengthValidator( 5000 )
        } ) );

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tracked before validation, so taps that fail validation are counted too.
                AnalyticsTracker.trackTap("AdReplyJob", "Send", "Add Id", ad.getId());

                if (!validateForm()) {
                    return;
                }

                // A blank email or phone is sent as null; unlike name and message, these two
                // values are not trimmed.
                final String email = StringUtils.emptyToNull(emailLayout.getEditText().getText().toString());
                final String phone = StringUtils.emptyToNull(phoneLayout.getEditText().getText().toString());

                final Reply reply = new Reply(
                    nameLayout.getEditText().getText().toString().trim(),
                    messageLayout.getEditText().getText().toString().trim(),
                    email,
                    phone,
                    attachedFiles);

                final SendReply json = new SendReply(reply);
                final String name = ad.getContactCard().getName();
                final String notificationText = StringResources.formatResource(R.string.ad_reply_job_notification_sending,
                    "poster_name", name);
                // The application context is used here and in the callbacks because finish() below
                // closes the activity right after subscribing, so success and error arrive after
                // it is gone.
                new Toaster(BratatoApplication.appContext, MessageColor.BLUE).show(notificationText);
                ApiWrapper.sendAdReply(ad.getId(), json).subscribe(() -> notifySuccess(ad, name), new ErrorHandler() {
                    @Override
                    protected void onCode(int statusCode) {
                        // Codes 0 and 426 are left to the default handling
                        if (statusCode != 0 && statusCode != 426) {
                            new Toaster(BratatoApplication.appContext).show(StringResources.formatResource(R.string.ad_reply_job_notification_error,
                                "poster_name", name));
                        } else {
                            super.onCode(statusCode);
                        }
                    }
                });
                finish();
            }

            // Success path: records analytics and the Adjust event for the ad's vertical, then
            // shows a toast naming the poster.
            private static void notifySuccess(SimpleAd ad, String name) {
                final String vertical = CategoryRegistry.INSTANCE.getVerticalFor(ad.getCategory().getId());
                ParamValue.ofVertical(vertical);
                ParamValue.ofCategoryId(ad.getCategory().getId());
                ParamValue.ofLocationId(ad.getLocation().getId());
                AnalyticsTracker.trackSuccess("AdReplyJob", "Send", vertical, ad.getId());
                new AdjustTracker(BratatoApplication.appContext).trackEvent(AdjustTracker.AdEvent.AD_REPLY_SUCCESSFUL_SEND);
                final String notificationText = StringResources.formatResource(R.string.ad_reply_job_notification_success,
                    "poster_name", name);
                new Toaster(BratatoApplication.appContext, MessageColor.YELLOW).show(notificationText);
            }
        });
    }

    @Override public void onResume()
    {
        super.onResume();
        // Recorded on every resume, not only the first.
        AnalyticsTracker.trackPageView( "AdReplyJob" );
    }
}

/*
 * Lets the signed-in user change their display name and profile photo and sends the change to the
 * server. onCreate builds an S3 client from keys kept in shared preferences, and onCreateView
 * fills the form from GlobalVariables.mUser and wires the buttons. A photo goes from selectImage
 * to cameraIntent or galleryIntent, then through onActivityResult to the capture or gallery
 * handler, and on to uploadImage. uploadImage copies the image to a file named by timestamp,
 * uploads it to S3 and, once the upload completes, stores its public URL in profileUrl. The update
 * button then sends a PUT carrying that URL through the UpdateProfile task, which saves the
 * returned profile and pops back to the profile screen. Because mImageUri, bm and profileUrl are
 * shared by these steps, a new image is only sent if its upload completes before the update is
 * pressed.
 */
package com.alrebex.radroller.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.util.IOUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.facebook.FacebookSdk;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.alrebex.radroller.R;
import com.alrebex.radroller.model.Profile;
import com.alrebex.radroller.utils.Constants;
import com.alrebex.radroller.utils.GlobalVariables;
import com.alrebex.radroller.utils.HttpDataHandler;
import com.alrebex.radroller.utils.PermissionCheck;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class allows user to update his/her details in the database
 */
public class UpdateProfileFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two arguments; onCreate reads them back into
     * mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Shown while an S3 upload runs; it is not cancelable, so only the transfer listener closes
     * it.
     */
    ProgressDialog loading;
    SharedPreferences mPref;
    private String mParam1;
    private String mParam2;
    private Context mContext;

    private TextInputEditText email;
    private TextInputEditText fName, lName;
    private TextView mResetPwd;

    private Button mUpdate;
    HttpDataHandler mHandler;

    private String accessName, secretName;
    private String bucketName;
    private BasicAWSCredentials credentials;
    private AmazonS3Client s3Client;
    /**
     * Request codes passed to startActivityForResult; onActivityResult matches them to route a
     * result to the gallery or capture handler.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    /**
     * Uri of the image to upload, set by the camera and gallery handlers and set back to null by
     * the transfer listener, so calling uploadImage again before a new pick shows "Choose a file".
     */
    private Uri mImageUri;
    private Uri mVideoUri;
    CircleImageView mImageView;
    private String mFirstName, mLastName, mImageUrl;
    private String userEmail;

    private Uri fileUri;
    /**
     * The camera output file, userimage.jpg in a radroller folder on external storage; it is
     * rebuilt before and after each capture, and every capture overwrites it.
     */
    File profileFile;

    /**
     * Last decoded bitmap; the gallery handler recycles the previous one before it decodes a new
     * one.
     */
    Bitmap bm = null;

    /**
     * Public S3 URL of the last completed upload, sent as the "image" field on update; it stays
     * null until an upload completes.
     */
    String profileUrl;

    public UpdateProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment UpdateProfileFragment.
     */
    public static UpdateProfileFragment newInstance(String param1, String param2) {
        UpdateProfileFragment fragment = new UpdateProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        mHandler = new HttpDataHandler();
        // The "radroller" preferences hold the S3 access and secret names, the bucket name and the
        // serialized user under "user"; a missing key reads as an empty string.
        mPref = getActivity().getSharedPreferences("radroller", Context.MODE_PRIVATE);
        accessName = mPref.getString("accessname", "");
        secretName = mPref.getString("secretname", "");

        // Up to five retries per failed request, and connection and socket timeouts of 9,000,000
        // ms, which is 2.5 hours, over HTTPS.
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setMaxErrorRetry(5);
        clientConfiguration.setConnectionTimeout(9000000);
        clientConfiguration.setSocketTimeout(9000000);
        clientConfiguration.setProtocol(Protocol.HTTPS);

        // The client is built once per fragment instance, so keys changed in preferences later are
        // only picked up when the fragment is created again.
        credentials = new BasicAWSCredentials(accessName, secretName);
        s3Client = new AmazonS3Client(credentials, clientConfiguration);
        s3Client.setRegion(Region.getRegion(Regions.US_EAST_1));
        // The system property radroller.s3_endpoint points the uploads at another S3 server.
        if (System.getProperty("radroller.s3_endpoint") != null) {
            s3Client.setEndpoint(System.getProperty("radroller.s3_endpoint"));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_profile, container, false);
        // mContext is taken from the container and is used for the permission checks in
        // selectImage.
        mContext = container.getContext();

        GlobalVariables.getInstance();

        fName = view.findViewById(R.id.firstname);
        lName = view.findViewById(R.id.lastname);
        email = view.findViewById(R.id.email);
        mUpdate = view.findViewById(R.id.profileupdate);
        mResetPwd = view.findViewById(R.id.resetpassword);
        mImageView = view.findViewById(R.id.profile_image);

        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectImage();
            }
        });

        // The bucket is both the upload target and the bucket passed to getResourceUrl when the
        // upload completes, so both steps use the same value.
        bucketName = mPref.getString("bucketname", "");
        Log.d("devlog", "ggggggg" + accessName + " " + bucketName);

        mResetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new ResetPasswordFragment();
                getFragmentManager().beginTransaction().add(R.id.frag_container, fragment).addToBackStack("resetpasswordfragment").commit();
            }
        });


        mUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first name is required. A non-empty last name is appended after a space, so
                // "Ann" and "Lee" send first_name "Ann Lee" and last_name "Lee"; the form later
                // splits first_name again to refill both fields.
                int updatedUserId = GlobalVariables.mUser.getId();
                mFirstName = fName.getText().toString();
                mLastName = lName.getText().toString();
                if (mFirstName.length() > 0) {

                    if (mLastName.length() > 0) {
                        mFirstName = mFirstName + " " + mLastName;
                    }

                    JSONObject profile = new JSONObject();
                    JSONObject userProfile = new JSONObject();
                    try {
                        profile.put("first_name", mFirstName);
                        profile.put("last_name", mLastName);
                        // When profileUrl is null, org.json's put removes the key, so the body
                        // then carries no "image" field at all.
                        profile.put("image", profileUrl);
                        profile.put("email", GlobalVariables.mUser.getEmail());

                        userProfile.put("profile", profile);

                        String data = userProfile.toString();

                        // The parameters are URL, email, auth token, body and method, in the order
                        // doInBackground hands them to sendDataWithHeader; user id 42 gives
                        // BASE_URL + "/profiles/42".
                        new UpdateProfile().execute(Constants.BASE_URL + "/profiles/" + updatedUserId, GlobalVariables.mUser.getEmail(), GlobalVariables.mUser.getAuthentication_token(), data, "PUT");


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(getActivity(), "Please enter a name", Toast.LENGTH_LONG).show();
                }

            }
        });


        // An existing image is loaded by Glide, and the camera icon is shown if that load fails.
        if (GlobalVariables.mUser.getProfile().getImage() != null) {

            Glide.with(this).load(GlobalVariables.mUser.getProfile().getImage()).error(R.drawable.ic_profilecamera).into
                    (mImageView);
        }
        email.setText(GlobalVariables.mUser.getEmail());
        // The stored first_name is split on runs of whitespace: the first token fills the
        // first-name field and the second fills the last-name field, so "Ann Marie Lee" shows
        // "Ann" and "Marie" and drops "Lee".
        String[] fullName = GlobalVariables.mUser.getProfile().getFirst_name().split("\\s+");

        if (fullName != null && fullName.length>0){
            fName.setText(fullName[0]);

            if (fullName.length>1){
                lName.setText(fullName[1]);
            }

        }

        return view;
    }

    /**
     * This method shows a dialog to take a photo with the camera or pick one from the gallery
     */
    private void selectImage() {
        // The click handler compares these labels by text, so renaming an item needs the same
        // change in the comparisons below.
        final CharSequence[] items = {"Take Photo", "Choose from Gallery",
                "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                // Both checks run on every click. Taking a photo needs both of them true and the
                // gallery needs only checkPermission; when a needed check is false the click does
                // nothing more here.
                boolean result = PermissionCheck.checkPermission(mContext);
                boolean resultCamera = PermissionCheck.checkPermissionCamera(mContext);

                if (items[item].equals("Take Photo")) {
                    if (result && resultCamera) {
                        cameraIntent();
                    }
                } else if (items[item].equals("Choose from Gallery")) {
                    if (result) {
                        galleryIntent();
                    }
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * This method lets user to take an image from camera
     */
    private void cameraIntent() {
        // The photo is written to a fixed file rather than returned in the result Intent, and
        // onCaptureImageResult reads it back from that path.
        File radrollerDirectory = new File(Environment.getExternalStorageDirectory() + "/radroller/");
        if (!radrollerDirectory.exists()) {
            radrollerDirectory.mkdir();
        }

        profileFile = new File(radrollerDirectory, "userimage.jpg");

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mImageUri = FileProvider.getUriForFile(getContext(),
                    "com.alrebex.radroller.provider", profileFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);

        } else {
            mImageUri = Uri.fromFile(profileFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        }

        intent.putExtra("return-data", true);

        Log.d("devlog3", mImageUri.getPath());
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * This method lets user to select an image from gallery
     */
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick or capture leaves the current image, Uri
        // and bitmap as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult(data);
        }
    }

    /**
     * This method converts the image captured from camera to ByteArrayOutputStream format
     *
     * @param data
     */
    private void onCaptureImageResult(Intent data) {

        // The file and Uri are built again here, pointing at the photo the camera just wrote; the
        // data Intent is not read.
        File radrollerDirectory  = new File(Environment.getExternalStorageDirectory() + "/radroller");

        if (!radrollerDirectory.exists()) {
            radrollerDirectory.mkdir();
        }

        profileFile = new File(radrollerDirectory, "userimage.jpg");

        Log.d("devlog", profileFile.getAbsolutePath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mImageUri = FileProvider.getUriForFile(getContext(),
                    "com.alrebex.radroller.provider", profileFile);

        } else {
            mImageUri = Uri.fromFile(profileFile);
        }

        try {
            // The photo is decoded at a reduced size and then turned to match its EXIF
            // orientation. An IOException from reading EXIF returns early, with no preview and no
            // upload.
            bm = getImage(profileFile.getAbsolutePath());
            bm = rotateImageIfRequired(bm, profileFile.getAbsolutePath());

        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        Log.d("devlog", mImageUri.getPath());

        // The file name is the same for every capture, so a signature based on the current time
        // keeps Glide from showing a cached copy of an earlier photo.
        Glide.with(this).
                load(profileFile.getAbsolutePath()).
                error(R.drawable.ic_profilecamera).
                signature(new ObjectKey(String.valueOf(System.currentTimeMillis()))).
                into(mImageView);


       // Here mImageUri names userimage.jpg, so its path ends in ".jpg" and passes the extension
       // check in uploadImage.
       uploadImage();


    }

    /**
     * Decoding takes two passes. The first reads only the bounds; the second decodes with a
     * power-of-two inSampleSize found by halving the width while half of it is at least 300. For a
     * width of 4000 the width goes to 2000, 1000 and then 500, and stops because 250 is under 300,
     * giving a sample size of 8 and a bitmap about 500 wide. An unreadable file reports a width of
     * 0 or less, the loop never runs, and decodeFile returns null.
     */
    public Bitmap getImage(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int pixelSize = 1;
        int originalHeight = options.outHeight;
        int originalWidth = options.outWidth;

        int requestedSizeHeight = 200;
        int requestedSizeWidth = 300;

        while ((originalWidth / 2) >= requestedSizeWidth && (originalWidth / 2) >=
                requestedSizeHeight) {
            originalWidth = originalWidth / 2;
            pixelSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = pixelSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * A missing orientation tag reads as ORIENTATION_NORMAL. Only the three rotations are handled;
     * flipped and transposed orientations return the bitmap unchanged.
     */
    private Bitmap rotateImageIfRequired(Bitmap bmp, String path) throws IOException {
        ExifInterface ei = new ExifInterface(path);

        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {

            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(bmp, 90);

            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(bmp, 180);

            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(bmp, 270);

            default:
                return bmp;
        }
    }

    /**
     * Returns a new, filtered bitmap and recycles the input, so a caller must use only the
     * returned bitmap afterwards.
     */
    private static Bitmap rotateImage(Bitmap bmp, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotatedImage = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        bmp.recycle();
        return rotatedImage;
    }

    /**
     * This method converts the image from Gallery to ByteArrayOutputStream format
     *
     * @param data
     */
    private void onSelectFromGalleryResult(Intent data) {
        mImageUri = data.getData();

        if (bm != null) {
            bm.recycle();
        }

        if (data != null) {
            try {
                // The full-size image is decoded from the content Uri. The preview below loads the
                // Uri itself through Glide rather than this bitmap.
                bm = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), mImageUri);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Glide.with(this).
                load(mImageUri).
                error(R.drawable.ic_profilecamera)
                .into(mImageView);

        // A gallery pick usually yields a content Uri with no file suffix, so uploadImage's
        // extension check depends on getFileExtension falling back to the MIME type.
        uploadImage();


    }

    /**
     * This method uploads the user selected image to AWS S3 and gets back the url of the image
     */
    private void uploadImage() {
        if (mImageUri != null) {
            Log.d("devlog1", mImageUri.getPath());
            // Accepts jpg, png or jpeg in any letter case. When getFileExtension returns null, all
            // three equalsIgnoreCase calls are false and only the toast is shown.
            if (!"jpg".equalsIgnoreCase(getFileExtension(mImageUri)) && !"png".equalsIgnoreCase(getFileExtension(mImageUri))&& !"jpeg".equalsIgnoreCase(getFileExtension(mImageUri))) {
                Toast.makeText(getActivity(), "Upload only image", Toast.LENGTH_LONG).show();
            } else {

                loading = ProgressDialog.show(getActivity(), "Uploading Image", "Please wait...", false, false);
                // The key is fourteen digits from year down to second, plus the extension, so two
                // picks within the same second get the same key and the same local file name.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                final String temp =  sdf.format(new Date());
                if (!validateInputFileName(temp)) {
                    return;
                }
                // The local copy goes in the public Pictures directory, and createFile copies the
                // bytes through the ContentResolver, which reads both content and file Uris.
                final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/" + temp
                        + "." + getFileExtension(mImageUri));

                createFile(FacebookSdk.getApplicationContext(), mImageUri, file);

                // The transfer uses the application context and the client built in onCreate. The
                // public-read ACL lets the URL from getResourceUrl be opened without credentials.
                TransferUtility transferUtility = TransferUtility.builder().context(FacebookSdk.getApplicationContext())
                        .s3Client(s3Client).build();
                Log.d("--myfilee", temp+" : "+file.getAbsolutePath());

                TransferObserver uploadObserver = transferUtility.upload(bucketName, temp
                        + "." + getFileExtension(mImageUri)
                        , file, CannedAccessControlList.PublicRead);

                uploadObserver.setTransferListener(new TransferListener() {
                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        if (TransferState.COMPLETED == state) {
                            String text = "Upload Completed!";
                            Toast toast = Toast.makeText(FacebookSdk.getApplicationContext(), text, Toast.LENGTH_SHORT);
                            toast.show();

                            // The progress dialog is dismissed on COMPLETED and FAILED, since it
                            // was created as not cancelable by the user.
                            loading.cancel();

                            // The URL is built from the same bucket and key as the upload. It has
                            // to be built before mImageUri is set to null below, because the key's
                            // extension is read from that Uri.
                            profileUrl = s3Client.getResourceUrl(bucketName, temp
                                    + "." + getFileExtension(mImageUri)).toString();

                            Log.d("devlog", profileUrl);

                            // The local copy is deleted on COMPLETED and on FAILED, but not from
                            // onError.
                            file.delete();
                            mImageUri = null;

                        } else if (TransferState.FAILED == state) {
                            // Handle failed transfers
                            loading.cancel();
                            file.delete();
                            mImageUri = null;
                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                        // Progress is bytesCurrent over bytesTotal as a float times 100,
                        // truncated: 512 of 2048 gives 25. A bytesTotal of 0 yields NaN or
                        // infinity before the cast.
                        int percentage = (int) ((bytesCurrent / (float) bytesTotal) * 100);
                        // Log upload progress
                        Log.d("--progress", "ID:" + id + "|bytesCurrent: " + bytesCurrent + "|bytesTotal: " + bytesTotal + "|" + percentage + "%");
                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        // Handle errors
                        ex.printStackTrace();
                    }

                });
            }

        } else {
            Toast.makeText(getActivity(), "Choose a file", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This method gets the file extension of a file
     *
     * @param uri
     * @return extension type of file
     */
    private String getFileExtension(Uri uri) {

        // Paths with a known image suffix are matched directly. Any other path, such as a content
        // Uri with no suffix, falls back to the MIME type reported by the ContentResolver, which
        // gives null for an unknown type.
        if (uri.getPath().endsWith(".png")){
            return "png";
        } else if (uri.getPath().endsWith(".jpg")){
            return "jpg";
        } else if (uri.getPath().endsWith(".jpeg")){
            return "jpeg";
        } else {
            // The suffix checks above are case-sensitive, so ".JPG" also ends up here. The MIME
            // type is mapped to an extension such as "jpg" or "png", and an unknown type gives
            // null.
            ContentResolver cR = getActivity().getContentResolver();
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            Log.d("devlog22", "" + mime.getExtensionFromMimeType(cR.getType(uri)));
            return mime.getExtensionFromMimeType(cR.getType(uri));
        }
    }

    /**
     * This method checks whether the file name is not empty
     *
     * @param fileName
     * @return
     */
    private boolean validateInputFileName(String fileName) {
        // TextUtils.isEmpty counts null as empty, so this is true only for a string with at least
        // one character.
        return !TextUtils.isEmpty(fileName);
    }

    /**
     * This method creates a temporary file based on the uri of the user selected image
     *
     * @param context
     * @param srcUri
     * @param dstFile
     */
    private void createFile(Context context, Uri srcUri, File dstFile) {
        // openInputStream can return null, and in that case the copy is skipped and dstFile is
        // never created. Both streams are closed however the copy ends.
        try (InputStream inputStream = context.getContentResolver().openInputStream(srcUri)) {
            if (inputStream == null) return;
            try (OutputStream outputStream = new FileOutputStream(dstFile)) {
                IOUtils.copy(inputStream, outputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    /**
     * This class sends the user details to the database
     */
    private class UpdateProfile extends AsyncTask<String, Void, String> {

        /**
         * The dialog is built when the task is constructed in the update click handler, using the
         * activity current at that moment.
         */
        private ProgressDialog dialog = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);

        @Override
        protected void onPreExecute() {
            dialog.setTitle("Update Profile");
            dialog.setMessage("Please wait...");
            dialog.setIndeterminate(false);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread. Its String result goes to onPostExecute, where null is
            // treated as failure.
            return mHandler.sendDataWithHeader(params[0], params[1], params[2], params[3], params[4]);
        }

        @Override
        protected void onPostExecute(String result) {

            Log.d("devlog", ">>>>" + result);
            if (result != null) {

                // The dialog closes on every reply; with no result it closes below, with a toast.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }


                try {
                    // The expected reply is an object with a boolean "success" and, on success, a
                    // "profile" object. A missing key or malformed body throws JSONException,
                    // which is logged and leaves this screen open. A false "success" closes the
                    // dialog and shows nothing.
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.getBoolean("success")) {

                        JSONObject jsonProfile = jsonObject.getJSONObject("profile");

                        // Gson maps the profile JSON onto Profile by field name.
                        Profile profile = new Gson().fromJson(jsonProfile.toString(), Profile.class);

                        GlobalVariables.mUser.setProfile(profile);

                        String data = new Gson().toJson(GlobalVariables.mUser);

                        // The stored user JSON is replaced so the saved copy matches mUser; commit
                        // writes synchronously.
                        mPref.edit().remove("user").commit();

                        mPref.edit().putString("user", data).commit();

                        FragmentManager manager = getActivity().getSupportFragmentManager();

                        // Looks up ProfileFragment by the tag "profileFragment" to refresh its
                        // image, then pops this fragment off the back stack; this needs that
                        // fragment to have been added under that tag.
                        ProfileFragment profileFragment = (ProfileFragment) manager.findFragmentByTag("profileFragment");
                        profileFragment.setImageFromUpdate();

                        manager.popBackStack();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else {
                dialog.dismiss();
                Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG).show();
            }

        }
    }


}

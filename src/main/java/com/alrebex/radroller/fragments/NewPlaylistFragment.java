/*
 * Builds a screen that either creates a custom playlist or edits an existing one, chosen by
 * whether the first fragment argument equals "edit" in any case. In edit mode it fills the name
 * and image from GlobalVariables.customPlaylist and fetches that playlist's usages into
 * GlobalVariables.customUsages. In create mode it resets that shared list. Tapping the image takes
 * or picks a photo, copies it to a file and uploads it to an S3 bucket, and the public URL becomes
 * profileUrl. Saving sends the name, profileUrl and exercise ids as JSON by POST or PUT. On
 * success it refreshes the tagged StatsFragment and pops the back stack.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.google.gson.Gson;
import com.alrebex.radroller.R;
import com.alrebex.radroller.model.CustomPlaylist;
import com.alrebex.radroller.model.Excercise;
import com.alrebex.radroller.model.PlaylistDetail;
import com.alrebex.radroller.utils.AddUsageAdapter;
import com.alrebex.radroller.utils.Constants;
import com.alrebex.radroller.utils.GlobalVariables;
import com.alrebex.radroller.utils.HttpDataHandler;
import com.alrebex.radroller.utils.PermissionCheck;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog callbacks, activity results and the S3 transfer listener all run at different times,
 * so they share upload state through fields: mImageUri, profileFile, bm and profileUrl.
 */
public class NewPlaylistFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Holds the first argument. Its value "edit" switches the screen to edit mode, and any other
     * value means create. It must be non-null by the time the view is created, because
     * onCreateView and the save handler call equalsIgnoreCase on it.
     */
    private String mParam1;
    private String mParam2;
    private ImageView mListImage, mAddUsage;
    private EditText mPlayName;
    private Button mSave;
    private RecyclerView recyclerView;
    private ArrayList<Excercise> mListExercise;
    private CustomPlaylist customPlaylist;
    private AddUsageAdapter addUsageAdapter;
    ProgressDialog loading;
    private Context mContext;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to
     * route each result to the camera or gallery handler.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;

    SharedPreferences mPref;

    private HttpDataHandler mHandler;

    /**
     * Read from the "radroller" preferences, defaulting to empty strings, and used only to build
     * the credentials for s3Client.
     */
    private String accessName, secretName;
    /**
     * Serves both as the upload target and, after completion, as the bucket used to build the
     * object's public URL.
     */
    private String bucketName;

    private AmazonS3Client s3Client;

    /**
     * Source of the image to upload, set by the camera or gallery path. It is cleared to null when
     * a transfer completes or fails, so calling uploadImage again without a new pick shows "Choose
     * a file".
     */
    private Uri mImageUri, mVideoUri, fileUri;
    /**
     * Sent as "image" on save. In edit mode it starts as the existing playlist image. A completed
     * upload replaces it with the S3 URL. In create mode with no completed upload it stays null,
     * and org.json's put then leaves the "image" key out of the body.
     */
    String profileUrl;

    private BasicAWSCredentials credentials;
    File profileFile;
    /**
     * Last decoded bitmap. The gallery path recycles it before replacing it, and the camera path
     * reassigns it to the rotated copy.
     */
    Bitmap bm;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them, which is
     * why arguments travel through newInstance instead.
     */
    public NewPlaylistFragment() {
        // Required empty public constructor
        bm = null;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment NewPlaylistFragment.
     */
    public static NewPlaylistFragment newInstance(String param1, String param2) {
        // The values go into the arguments Bundle so they survive recreation. onCreate then copies
        // them back into mParam1 and mParam2.
        NewPlaylistFragment fragment = new NewPlaylistFragment();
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
        // This private preferences file supplies the S3 access values here and the bucket name in
        // onCreateView.
        mPref = getActivity().getSharedPreferences("radroller", Context.MODE_PRIVATE);

        accessName = mPref.getString("accessname", "");
        secretName = mPref.getString("secretname", "");
        mListExercise = new ArrayList<>();
        if (customPlaylist == null) {
            customPlaylist = new CustomPlaylist();
        }
        // The client retries a failed request up to five times and talks HTTPS.
        ClientConfiguration mClientConfiguration = new ClientConfiguration();
        mClientConfiguration.setMaxErrorRetry(5);
        mClientConfiguration.setConnectionTimeout(9000000);
        mClientConfiguration.setSocketTimeout(9000000);
        mClientConfiguration.setProtocol(Protocol.HTTPS);

        credentials = new BasicAWSCredentials(accessName, secretName);

        s3Client = new AmazonS3Client(credentials, mClientConfiguration);

        // The region set here, or an endpoint set below, also shapes the URL that getResourceUrl
        // returns after an upload completes.
        s3Client.setRegion(Region.getRegion(Regions.US_EAST_1));
        // The system property radroller.s3_endpoint points the uploads at another S3 server.
        if (System.getProperty("radroller.s3_endpoint") != null) {
            s3Client.setEndpoint(System.getProperty("radroller.s3_endpoint"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.fragment_new_playlist, container, false);
        mListImage = mView.findViewById(R.id.listimage);
        mPlayName = mView.findViewById(R.id.playname);
        mSave = mView.findViewById(R.id.saveusage);
        recyclerView = mView.findViewById(R.id.usagelist);
        // Kept for the permission checks in selectImage's dialog callback.
        mContext = container.getContext();
        layoutManager = new LinearLayoutManager(getActivity());

        bucketName = mPref.getString("bucketname", "");

        // Edit mode needs GlobalVariables.customPlaylist to be set by whoever opened this screen,
        // since name, image and id are all read from it.
        if (mParam1.equalsIgnoreCase("edit")) {
            mSave.setText("UPDATE");
            mPlayName.setText(GlobalVariables.customPlaylist.getName());
            profileUrl = GlobalVariables.customPlaylist.getImage();
            // Shows the existing image, falling back to ic_cameramylist when loading fails.
            Glide.with(this)
                    .asBitmap()
                    .load(GlobalVariables.customPlaylist.getImage())
                    .error(R.drawable.ic_cameramylist)
                    .into(mListImage);

            // The request body is {"custom_playlist":{"name":<name>}}. The list gets an adapter
            // only when GetCustomUsages finishes and calls setUsageList, so until then the
            // RecyclerView is empty.
            JSONObject json = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            String jsonString = "";
            try {
                json.put("name", GlobalVariables.customPlaylist.getName());
                jsonObject.put("custom_playlist", json);
                jsonString = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Parameter order is url, email, token, JSON body, method, matching the indexes 0 to 4
            // read in doInBackground.
            new GetCustomUsages().execute(Constants.BASE_URL + "/custom_playlists/get_all_custom_playlists_usages", GlobalVariables.mUser.getEmail(),
                    GlobalVariables.mUser.getAuthentication_token(), jsonString, "POST");

        } else {
            // Create mode gives the shared usages object a fresh empty exercise list, so exercises
            // from an earlier edit are not carried into the new playlist.
            GlobalVariables.customUsages.setExercises(new ArrayList<Excercise>());
            GlobalVariables.customUsages.getExercises().clear();
            addUsageAdapter = new AddUsageAdapter(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(addUsageAdapter);
        }

        mListImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A save goes out only when the name is non-empty (spaces alone count) and at
                // least one exercise is listed. Otherwise a toast explains what is missing and no
                // request is made.
                if (mPlayName.getText().toString().length() > 0) {
                    if (GlobalVariables.customUsages.getExercises().size() > 0) {
                        JSONObject json = new JSONObject();
                        JSONObject jsonObject = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        String jsonString = "";
                        try {
                            json.put("name", mPlayName.getText().toString());
                            json.put("image", profileUrl);
                            // Only exercise ids are sent, in list order. For example, exercises
                            // with ids 4 and 9 give the array [4,9].
                            for (int i = 0; i < GlobalVariables.customUsages.getExercises().size(); i++) {
                                jsonArray.put(GlobalVariables.customUsages.getExercises().get(i).getId());
                            }
                            // The id array's key depends on the mode: "exercises" for an update
                            // and "usages" for a create. A create body then looks like
                            // {"custom_playlist":{"name":"Legs","image":<url>,"usages":[4,9]}}.
                            if (mParam1.equalsIgnoreCase("edit")) {
                                json.put("exercises", jsonArray);
                            } else {
                                json.put("usages", jsonArray);
                            }

                            jsonObject.put("custom_playlist", json);
                            jsonString = jsonObject.toString();
                            Log.d("devlog", jsonString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (mParam1.equalsIgnoreCase("edit")) {
                            // An update goes by PUT to BASE_URL/custom_playlists/<id>, using the
                            // id of the playlist being edited.
                            int id = GlobalVariables.customPlaylist.getId();
                            new UpdateCustomPlaylist().execute(Constants.BASE_URL + "/custom_playlists/" + id, GlobalVariables.mUser.getEmail(),
                                    GlobalVariables.mUser.getAuthentication_token(), jsonString, "PUT");
                        } else {
                            new CreateCustomPlaylist().execute(Constants.BASE_URL + "/custom_playlists", GlobalVariables.mUser.getEmail(),
                                    GlobalVariables.mUser.getAuthentication_token(), jsonString, "POST");
                        }
                    } else {
                        Toast.makeText(getActivity(), "Add atleast one usage", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Give a name for playlist", Toast.LENGTH_LONG).show();
                }

            }
        });


        return mView;
    }

    /**
     * Redraws through whichever adapter is attached. In create mode one exists immediately, and in
     * edit mode only after GetCustomUsages has called setUsageList.
     */
    public void updateList() {
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Called once the fetched usages have replaced GlobalVariables.customUsages. It attaches a new
     * adapter built with this fragment.
     */
    private void setUsageList() {
        addUsageAdapter = new AddUsageAdapter(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(addUsageAdapter);
    }

    /**
     * Every tap on an option re-runs both permission checks. Take Photo needs both to pass, while
     * Choose from Gallery needs only the first. When a required check returns false, that tap
     * starts nothing and the user must choose again.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                boolean result = PermissionCheck.checkPermission(mContext);
                boolean resultCamera = PermissionCheck.checkPermissionCamera(mContext);
                // Choices are matched by their label text, so these strings must stay identical to
                // the entries in items.
                if (items[item].equals("Take Photo")) {
                    if (result && resultCamera)
                        cameraIntent();
                } else if (items[item].equals("Choose from Gallery")) {
                    if (result)
                        galleryIntent();

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * The camera writes its full-size image to one fixed file, radroller/playlistimage.jpg on
     * external storage, overwriting any earlier capture.
     */
    private void cameraIntent() {
        File photoFolder = new File(Environment.getExternalStorageDirectory() + "/radroller/");
        if (!photoFolder.exists()) {
            photoFolder.mkdir();
        }
        profileFile = new File(photoFolder, "playlistimage.jpg");
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mImageUri = FileProvider.getUriForFile(
                    getContext(),
                    "com.alrebex.radroller.provider", profileFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        } else {
            mImageUri = Uri.fromFile(profileFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        }
        takePictureIntent.putExtra("return-data", true);
        Log.d("devlog3", mImageUri.getPath());
        startActivityForResult(takePictureIntent, REQUEST_CAMERA);
    }

    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    /**
     * Only RESULT_OK is handled. A cancelled pick or capture leaves the current image and upload
     * state as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult(data);
        }
    }

    /**
     * The result Intent is not read here. The method rebuilds the same path and URI that
     * cameraIntent used, because the camera wrote its image to that EXTRA_OUTPUT file.
     */
    private void onCaptureImageResult(Intent data) {

        File photoFolder = new File(Environment.getExternalStorageDirectory() + "/radroller/");
        if (!photoFolder.exists()) {
            photoFolder.mkdir();
        }
        profileFile = new File(photoFolder, "playlistimage.jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mImageUri = FileProvider.getUriForFile(
                    getContext(),
                    "com.alrebex.radroller.provider", profileFile);
        } else {
            mImageUri = Uri.fromFile(profileFile);
        }

        // If decoding or reading EXIF throws IOException, the method returns before showing a
        // preview or starting an upload.
        try {
            bm = getImage(profileFile.getAbsolutePath());
            bm = rotateImageIfRequired(bm, profileFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        // The time-based signature changes Glide's cache key on every capture. Without it, the
        // reused file name could show a cached older photo.
        Glide.with(this)
                .load(profileFile.getAbsolutePath())
                .error(R.drawable.ic_cameramylist)
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                .into(mListImage);

        // The upload copies the file bytes through mImageUri, not bm. The scaling and rotation
        // applied to bm therefore do not change what gets uploaded.
        uploadImage();

    }

    /**
     * Decodes in two passes. The first reads only the bounds into options. The second decodes with
     * a power-of-two sample size. Only the width drives the loop, and since 300 exceeds 200 the
     * height constant never ends it. For a 4000 px wide image, the half widths 2000, 1000 and 500
     * each double scale, then 250 stops it, so scale is 8 and the result is about 500 px wide. A
     * width below 600 keeps scale at 1.
     */
    public Bitmap getImage(String path) throws IOException {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        final int REQUIRED_WIDTH = 300;
        final int REQUIRED_HIGHT = 200;
        int width = options.outWidth;
        int height = options.outHeight;
        int scale = 1;
        // Pick a power-of-two sample size from the image width
        while (true) {
            int halfWidth = width / 2;
            if (halfWidth < REQUIRED_WIDTH || halfWidth < REQUIRED_HIGHT)
                break;
            // Width is halved as scale doubles.
            width = halfWidth;
            scale *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Reads the EXIF orientation, treating a missing tag as normal. Only the 90, 180 and 270
     * degree rotations are undone. Flipped or transposed values fall to the default and return the
     * image unchanged.
     */
    private Bitmap rotateImageIfRequired(Bitmap img, String selectedImage) throws IOException {

        ExifInterface ei = new ExifInterface(selectedImage);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(img, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(img, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(img, 270);
            default:
                return img;
        }
    }

    /**
     * Builds a filtered, rotated copy and recycles the input. Callers must therefore use only the
     * returned bitmap, as onCaptureImageResult does by reassigning bm.
     */
    private static Bitmap rotateImage(Bitmap img, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        img.recycle();
        return rotatedImg;
    }

    private void onSelectFromGalleryResult(Intent data) {
        // data is read before the null check below, so a null Intent fails here. That check only
        // guards the bitmap load.
        mImageUri = data.getData();
        // The previous bitmap is recycled to free its pixels before a new one is loaded into bm.
        if (bm != null) {
            bm.recycle();
        }
        if (data != null) {
            try {
                bm = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), mImageUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The preview loads straight from the URI. The decoded bm is not what gets displayed.
        Glide.with(this)
                .load(mImageUri)
                .error(R.drawable.ic_profilecamera)
                .into(mListImage);
        uploadImage();
    }

    /**
     * Copies the image at mImageUri to a temporary file, uploads it with TransferUtility, and on
     * completion stores its public URL in profileUrl. The save button reads that value later.
     */
    private void uploadImage() {
        if (mImageUri != null) {
            Log.d("devlog", mImageUri.getPath());
            // Only jpg, jpeg and png pass, ignoring case. Anything else, or an unknown type, shows
            // a toast and starts no upload.
            if ("jpg".equalsIgnoreCase(getFileExtension(mImageUri)) ||
                    "png".equalsIgnoreCase(getFileExtension(mImageUri)) ||
                    "jpeg".equalsIgnoreCase(getFileExtension(mImageUri))) {
                // The progress dialog cannot be cancelled by the user. Only the listener's
                // COMPLETED or FAILED branch closes it.
                loading = ProgressDialog.show(getActivity(), "Uploading Image", "Please wait...", false, false);
                // The object key and the temporary file name are this 14-digit timestamp plus the
                // detected extension.
                final String temp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                if (!validateInputFileName(temp)) {
                    return;
                }
                // TransferUtility.upload takes a File, and a gallery pick is usually a content URI
                // with no file path. The bytes are therefore first copied into the public Pictures
                // directory under the key name.
                File myFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/" + temp + "." + getFileExtension(mImageUri));
                createFile(FacebookSdk.getApplicationContext(), mImageUri, myFile);

                TransferUtility transferUtility = TransferUtility.builder().context(FacebookSdk.getApplicationContext()).s3Client(s3Client).build();
                Log.d("--myfilee", temp + " : " + myFile.getAbsolutePath());
                final TransferObserver uploadObserver =
                        transferUtility.upload(bucketName, temp + "." + getFileExtension(mImageUri), myFile, CannedAccessControlList.PublicRead);

                uploadObserver.setTransferListener(new TransferListener() {

                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        // Both COMPLETED and FAILED close the dialog, delete the temporary copy
                        // and clear mImageUri. Only COMPLETED updates profileUrl, so after a
                        // failure it keeps its previous value. Other states are ignored here.
                        if (TransferState.COMPLETED == state) {
                            Toast.makeText(FacebookSdk.getApplicationContext(), "Upload Completed!", Toast.LENGTH_SHORT).show();
                            loading.cancel();
                            // This line calls getFileExtension(mImageUri) again, so it has to run
                            // before mImageUri is cleared below.
                            profileUrl = s3Client.getResourceUrl(bucketName, temp + "." + getFileExtension(mImageUri)).toString();
                            Log.d("devlog", profileUrl);
                            myFile.delete();
                            mImageUri = null;
                        } else if (TransferState.FAILED == state) {
                            loading.cancel();
                            myFile.delete();
                            mImageUri = null;
                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                        // Progress is used only for logging. For example, 512 of 2048 bytes gives
                        // 25.0, which becomes 25. A zero total gives NaN, which casts to 0.
                        float percentDonef = ((float) bytesCurrent / (float) bytesTotal) * 100;
                        int percentDone = (int) percentDonef;

                        Log.d("--progress", "ID:" + id + "|bytesCurrent: " + bytesCurrent + "|bytesTotal: " + bytesTotal + "|" + percentDone + "%");
                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        ex.printStackTrace();
                    }

                });
            } else {
                Toast.makeText(getActivity(), "Upload only image", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(), "Choose a file", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * The path suffix checks are case-sensitive and run in order png, jpg, jpeg. Any other path
     * falls back to the MIME type that the ContentResolver reports, mapped to an extension. A
     * content URI typed image/png yields "png". An unknown type yields null, which uploadImage
     * rejects as not an image.
     */
    private String getFileExtension(Uri uri) {

        if (uri.getPath().endsWith(".png")) {
            return "png";
        } else if (uri.getPath().endsWith(".jpg")) {
            return "jpg";
        } else if (uri.getPath().endsWith(".jpeg")) {
            return "jpeg";
        } else {

            ContentResolver cr = getActivity().getContentResolver();
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            Log.d("devlog22", "" + mime.getExtensionFromMimeType(cr.getType(uri)));
            return mime.getExtensionFromMimeType(cr.getType(uri));
        }
    }

    private boolean validateInputFileName(String fileName) {

        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        return true;
    }

    /**
     * Copies the whole source stream into dstFile. If the resolver returns no stream, nothing is
     * written. I/O errors are only printed.
     */
    private void createFile(Context context, Uri srcUri, File dstFile) {
        // Both streams are closed however the copy ends.
        try (InputStream inputStream = context.getContentResolver().openInputStream(srcUri)) {
            if (inputStream == null) return;
            try (OutputStream outputStream = new FileOutputStream(dstFile)) {
                IOUtils.copy(inputStream, outputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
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
     * A StatsFragment tagged "statsfragment" must already be in this fragment manager. It is told
     * to refresh its list, and then the back stack is popped so the user returns to it.
     */
    private void updateCustomList() {
        FragmentManager manager = getFragmentManager();
        StatsFragment statsFragment = (StatsFragment) manager.findFragmentByTag("statsfragment");
        statsFragment.updateList();
        manager.popBackStack();
    }


    /******
     * Creates a new custom playlist on the server
     ****/

    private class CreateCustomPlaylist extends AsyncTask<String, Void, String> {

        /**
         * The dialog is created when the task object is constructed, so the fragment must still be
         * attached to its activity at that moment.
         */
        private ProgressDialog dialog = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);

        @Override
        protected void onPreExecute() {
            dialog.setTitle("Creating playlist");
            dialog.setMessage("Please wait...");
            dialog.setIndeterminate(false);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String email = params[1];
            String auth_token = params[2];
            String json = params[3];
            String method = params[4];
            // Blocking network call on the background thread. Its string result, or null, is
            // handed to onPostExecute on the UI thread.
            return mHandler.sendDataWithHeader(url, email, auth_token, json, method);
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("devlog", ">>>>" + result);
            // A null result shows "Something went wrong". A JSON body with "success" true
            // refreshes the stats list, pops this screen and shows a toast. A false value only
            // closes the dialog, with no message. Unparseable JSON or a missing "success" key
            // lands in the catch block and shows the error toast.
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        // The stats refresh and back-stack pop happen before the dialog is
                        // dismissed and the toast is shown.
                        updateCustomList();
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        Toast.makeText(getActivity(), "Playlist created successfully", Toast.LENGTH_LONG).show();
                    } else {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG).show();
                }
            } else {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG).show();

            }
        }

    }

    /**
     * Follows the same request and response handling as CreateCustomPlaylist. Only the dialog
     * title and the success message differ.
     */
    private class UpdateCustomPlaylist extends AsyncTask<String, Void, String> {

        private ProgressDialog dialog = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);

        @Override
        protected void onPreExecute() {
            dialog.setTitle("Updating playlist");
            dialog.setMessage("Please wait...");
            dialog.setIndeterminate(false);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String email = params[1];
            String auth_token = params[2];
            String json = params[3];
            String method = params[4];
            return mHandler.sendDataWithHeader(url, email, auth_token, json, method);
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("devlog", ">>>>" + result);
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        updateCustomList();
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        Toast.makeText(getActivity(), "Playlist updated successfully", Toast.LENGTH_LONG).show();
                    } else {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG).show();
                }
            } else {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG).show();

            }
        }

    }

    /****
     * Fetches the usages of the playlist being edited
     ****/
    private class GetCustomUsages extends AsyncTask<String, Void, String> {

        /**
         * Loads the usages of the playlist being edited and installs them as the shared list that
         * the adapter and the save handler use.
         */
        private ProgressDialog dialog = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);

        @Override
        protected void onPreExecute() {
            dialog.setTitle("Custom usages");
            dialog.setMessage("Please wait...");
            dialog.setIndeterminate(false);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String email = params[1];
            String auth_token = params[2];
            String json = params[3];
            String method = params[4];
            return mHandler.sendDataWithHeader(url, email, auth_token, json, method);
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("devlog", ">>>>" + result);
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Parsing with JSONObject first rejects a body that is not a JSON object,
                    // sending it to the catch block. Gson then maps the whole response onto a new
                    // PlaylistDetail, which replaces GlobalVariables.customUsages outright rather
                    // than filling the old instance.
                    GlobalVariables.customUsages = new Gson().fromJson(jsonObject.toString(), PlaylistDetail.class);
                    setUsageList();
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG).show();
                }
            } else {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG).show();

            }
        }

    }
}

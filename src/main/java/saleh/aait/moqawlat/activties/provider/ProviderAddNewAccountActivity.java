/*
 * Form for a provider to add an account entry to a deal for a client; the deal and client are
 * identified by the dealID and clientID intent extras. addFile opens a system file picker, and
 * onActivityResult turns the picked Uri into a file path with getPathFromUri. btnConfirm checks
 * the required fields, then posts the form: as plain fields when no path is held, or as multipart
 * with the file under "attachment". On the key "success" the server's message goes to
 * DonSuccessfullyActivity and this screen closes; otherwise a toast shows that message or a
 * connection error. The static helpers map document, media-store, download and file Uris to paths
 * through DocumentsContract ids and the _data column.
 */
package saleh.aait.moqawlat.activties.provider;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saleh.aait.moqawlat.GlobalVariables;
import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.activties.DonSuccessfullyActivity;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelCats;

public class ProviderAddNewAccountActivity extends ParentActivity {
    EditText etName , etAmount , etAllPrice , etPayedMoney , etOwedMoney , etDetails;
    AVLoadingIndicatorView avi_progressabout;
    TextView textAddFile;
    /**
     * realPdfPath starts empty and is replaced by the resolved path of a picked file; empty or
     * null means no attachment. The picker accepts any type, so the path need not point to a PDF.
     */
    String realPdfPath = "",dealID,clientID;
    MultipartBody.Part pdfFile;
    GlobalVariables globalVariables;
    View view;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_provider_add_new_account;
    }

    @Override
    protected boolean hideInputeType() {
        return false;
    }

    @Override
    protected void init() {
        globalVariables = new GlobalVariables(this);
        dealID = getIntent().getStringExtra("dealID");
        clientID = getIntent().getStringExtra("clientID");
        view=findViewById(R.id.view);

        etName = findViewById(R.id.text_name);
        etAmount = findViewById(R.id.text_amount);
        etAllPrice = findViewById(R.id.text_all_price);
        etPayedMoney = findViewById(R.id.text_payed_money);
        etOwedMoney = findViewById(R.id.text_owed_money);
        etDetails = findViewById(R.id.text_other_details);
        textAddFile = findViewById(R.id.text_add_file);
    }

    public void addFile(View view) {

        try {
            // Without the read grant this only asks for read and write storage under request code
            // 5 and returns. The picker opens only on a tap made once the grant is held.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ProviderAddNewAccountActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        5);
            } else {
                Intent intent = new Intent();
                intent.setType("*/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the picker started by addFile, is handled; other codes do nothing
        // here.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri selectedImageUri = data.getData();
                        try {
                            // If the path cannot be resolved, realPdfPath becomes null and new
                            // File(null) throws a NullPointerException, which is caught below. The
                            // label keeps its old text, and btnConfirm treats the null path as no
                            // file. If getPathFromUri itself throws, the earlier path stays in
                            // place.
                            realPdfPath = getPathFromUri(getApplicationContext(), selectedImageUri);
                            File file =new File(realPdfPath);
                            textAddFile.setText(file.getName());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        }
    }

    @Override
    protected boolean isEnableBack() {
        return false;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    public void btnConfirm(View view) {
        // Each required field is checked on its own, so every empty field gets an error mark in
        // one tap; the combined check below then stops the send. Amount and details are optional
        // and may be sent as empty strings.
        if (etName.getText().toString().isEmpty()){
            etName.setError(getString(R.string.this_field_is_required));
        }
        if (etAllPrice.getText().toString().isEmpty()){
            etAllPrice.setError(getString(R.string.this_field_is_required));
        }if (etPayedMoney.getText().toString().isEmpty()){
            etPayedMoney.setError(getString(R.string.this_field_is_required));
        }if (etOwedMoney.getText().toString().isEmpty()){
            etOwedMoney.setError(getString(R.string.this_field_is_required));
        }
        if (etName.getText().toString().isEmpty() || etAllPrice.getText().toString().isEmpty()
                || etPayedMoney.getText().toString().isEmpty() || etOwedMoney.getText().toString().isEmpty()) return;
        // An empty path means no file was picked. Then addOfficeDealOrder sends only the text
        // fields. Otherwise addOfficeDealOrderWithAttachment sends them plus the file as multipart.
        if (realPdfPath == null || realPdfPath.isEmpty()){
            // The indicator is looked up here, not in init, so the callbacks of this request
            // depend on this assignment having run first.
            avi_progressabout = findViewById(R.id.avi_progressabout);
            avi_progressabout.setVisibility(View.VISIBLE);

            // The arguments go in this order: token, clientID, dealID, name, amount, total price,
            // paid amount, owed amount, details.
            Client.getClient().create(Service.class).addOfficeDealOrder("Bearer " + globalVariables.providerToken,
                    clientID,dealID,etName.getText().toString(),etAmount.getText().toString(),etAllPrice.getText().toString()
                    ,etPayedMoney.getText().toString(),etOwedMoney.getText().toString(),etDetails.getText().toString()).
                    enqueue(new Callback<ModelCats>() {
                        @Override
                        public void onResponse(Call<ModelCats> call, Response<ModelCats> response) {
                            if (response.isSuccessful()){
                                try {
                                    if (response.body().getKey().equals("success")){
                                        Intent intent = new Intent(ProviderAddNewAccountActivity.this, DonSuccessfullyActivity.class);
                                        intent.putExtra("text",response.body().getMsg());
                                        startActivity(intent);
                                        // finish removes the form, so going back from the success
                                        // screen does not return to the filled-in form.
                                        finish();
                                    }else {
                                        Toast.makeText(ProviderAddNewAccountActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            else{
                                // An unsuccessful response carries no body
                                Toast.makeText(ProviderAddNewAccountActivity.this,
                                        getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                            }
                            // Hidden after every response in this branch, including a refusal and
                            // a caught exception.
                            avi_progressabout.setVisibility(View.GONE);
                        }
                        @Override
                        public void onFailure(Call<ModelCats> call, Throwable t) {
                            Toast.makeText(ProviderAddNewAccountActivity.this,
                                    getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();

                            avi_progressabout.setVisibility(View.GONE);
                        }
                    });
        }else {
            File pdf = new File(realPdfPath);

            RequestBody requestFile = RequestBody.create(MediaType.parse("application/*"), pdf);
            pdfFile = MultipartBody.Part.createFormData("attachment", pdf.getName(), requestFile);
            avi_progressabout = findViewById(R.id.avi_progressabout);
            avi_progressabout.setVisibility(View.VISIBLE);

            // Same fields in the same order as the plain call, with the file part added last.
            Client.getClient().create(Service.class).addOfficeDealOrderWithAttachment("Bearer " + globalVariables.providerToken,
                    clientID,dealID,etName.getText().toString(),etAmount.getText().toString(),etAllPrice.getText().toString()
                    ,etPayedMoney.getText().toString(),etOwedMoney.getText().toString(),etDetails.getText().toString()
                    ,pdfFile).

                    enqueue(new Callback<ModelCats>() {
                        @Override
                        public void onResponse(Call<ModelCats> call, Response<ModelCats> response) {
                            if (response.isSuccessful()){
                                try {
                                    if (response.body().getKey().equals("success")){
                                        Intent intent = new Intent(ProviderAddNewAccountActivity.this, DonSuccessfullyActivity.class);
                                        intent.putExtra("text",response.body().getMsg());
                                        startActivity(intent);
                                        finish();

                                    }else {
                                        Toast.makeText(ProviderAddNewAccountActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                    avi_progressabout.setVisibility(View.GONE);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            else{
                                // An unsuccessful response carries no body
                                Toast.makeText(ProviderAddNewAccountActivity.this,
                                        getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                                avi_progressabout.setVisibility(View.GONE);
                            }
                        }
                        @Override
                        public void onFailure(Call<ModelCats> call, Throwable t) {

                            Toast.makeText(ProviderAddNewAccountActivity.this,
                                    getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();

                            avi_progressabout.setVisibility(View.GONE);
                        }
                    });
        }
    }

    public void btnclose(View view) {
        finish();

    }

    /**
     * Returns an absolute path or null. A downloads id that is neither "raw:", "msf:" nor a number
     * makes Long.valueOf throw a NumberFormatException out of this method.
     */
    public static String getPathFromUri(final Context context, final Uri uri) {

        // Document Uris exist only from API 19; below that, only the content and file scheme
        // branches are tried.
        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        // DocumentProvider

        if (isKitKat && DocumentsContract.isDocumentUri(context, uri)){
            // ExternalStorageProvider

            if (isExternalStorageDocument(uri)){
                final String docId = DocumentsContract.getDocumentId(uri);
                // External-storage ids look like "primary:Download/a.pdf". The part before the
                // colon names the volume and the rest is the path on it, so this gives the shared
                // storage root plus "/Download/a.pdf". Ids for other volumes get no path here and
                // reach the final return null.
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("primary".equalsIgnoreCase(type)){
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            }

            // DownloadsProvider
            else if (isDownloadsDocument(uri)){
                final String id = DocumentsContract.getDocumentId(uri);
                // Newer versions give ids that are no number: "raw:" and the file's path, or "msf:"
                // and the file's row in the media store.
                if (id.startsWith("raw:")) return id.substring(4);
                // The number after "msf:" is used as the _id filter on the external files table.
                if (id.startsWith("msf:")) return getDataColumn(context, MediaStore.Files.getContentUri("external"),
                        "_id=?", new String[]{id.substring(4)});
                final Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                return getDataColumn(context, contentUri, null, null);
            }

            // MediaProvider
            else if (isMediaDocument(uri)){
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                // Media ids look like "image:42": the type picks the images, video or audio table,
                // and 42 becomes the _id filter.
                final String type = split[0];

                Uri contentUri = null;
                if ("image".equals(type)){
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }else if ("video".equals(type)){
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }else if ("audio".equals(type)){
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                final String selection = "_id=?";
                final String[] selectionArgs = new String[]{split[1]};

                return getDataColumn(context, contentUri, selection, selectionArgs);
            }
        }

        // MediaStore (and general)

        else if ("content".equalsIgnoreCase(uri.getScheme())){

            // Return the remote address

            if (isGooglePhotosUri(uri))
                return uri.getLastPathSegment();
            // Any other content Uri is queried directly for its _data column.
            return getDataColumn(context, uri, null, null);
        }

        // File

        else if ("file".equalsIgnoreCase(uri.getScheme())){
            // File Uris already carry the path.
            return uri.getPath();
        }

        // Reached for other schemes and for document Uris that no branch above resolves.
        return null;
    }

    /**
     * Get the value of the data column for this Uri. This is useful for
     * MediaStore Uris, and other file-based ContentProviders.
     *
     * @param context
     *            The context.
     * @param uri
     *            The Uri to query.
     * @param selection
     *            (Optional) Filter used in the query.
     * @param selectionArgs
     *            (Optional) Selection arguments used in the query.
     * @return The value of the _data column, which is typically a file path.
     */

    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {

        // Only the _data column is requested, and it is read from the first row. The result is
        // null when the provider returns no cursor or no rows.
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};

        try{
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()){
                // getColumnIndexOrThrow throws IllegalArgumentException when the provider has no
                // _data column; the finally block still closes the cursor.
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        }finally{
            if (cursor != null) cursor.close();
        }

        return null;
    }

    /**
     * @param uri
     *            The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */

    public static boolean isExternalStorageDocument(Uri uri) {

        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri
     *            The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */

    public static boolean isDownloadsDocument(Uri uri) {

        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri
     *            The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */

    public static boolean isMediaDocument(Uri uri) {

        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri
     *            The Uri to check.
     * @return Whether the Uri authority is Google Photos.
     */

    public static boolean isGooglePhotosUri(Uri uri) {

        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

}

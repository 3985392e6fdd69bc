/*
 * Shows the signed-in user's name, birth date, email and avatar, and lets the user pick a new
 * avatar from the gallery or remove it. A picked image is turned into a file path, size-checked,
 * re-encoded as JPEG into a cache temp file and uploaded, with the original file uploaded when
 * re-encoding fails. Server replies update the shared AppState.profilePicture; an
 * "invalid_clientkey" reply logs the user out. The avatar view's measured size drives every image
 * load, so the first load waits for layout.
 */
package it.cyrovia.app.profileGUI;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import it.cyrovia.app.AppState;
import it.cyrovia.app.R;
import it.cyrovia.app.nogui.API.AuthenticationResponse;
import it.cyrovia.app.nogui.API.ProfileRequest;
import it.cyrovia.app.nogui.API.ProfileResponse;
import it.cyrovia.app.nogui.session.AuthenticationStore;
import it.cyrovia.app.splash.LogoutHelper;
import it.cyrovia.app.utility.AppUtils;
import it.cyrovia.app.utility.BaseToolbarActivity;
import it.cyrovia.app.utility.FontUtils;
import it.cyrovia.app.utility.RetrofitFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class ProfileActivity extends BaseToolbarActivity {
	
	private static final String TAG = ProfileActivity.class.getCanonicalName();
	
	/**
	 * Its width and height set the target size of every image load into it.
	 */
	private ImageView avatarView;
	
	/**
	 * Set to this in onCreate; the network callbacks and helpers use it.
	 */
	private Context context;
	
	/**
	 * Returns null when the file cannot be decoded or decoding runs out of memory; the caller then
	 * gets false from saveBitmapAsJpeg and falls back to the original file.
	 */
	private static Bitmap decodeBitmap(String fileName) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(fileName, options);
		}
		catch (OutOfMemoryError e) {}
		return bitmap;
	}

	/**
	 * Starts from the Uri's own path. When the resolver returns a cursor with a row, a non-null
	 * MediaStore DATA value replaces it.
	 */
	private String getPathFromUri(Uri imageUri) {
		String path = imageUri.getPath();
		String[] filePathColumns = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(imageUri, filePathColumns, null, null, null);
		if (cursor != null) {
			int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
			if (cursor.moveToFirst() && columnIndex >= 0 && cursor.getString(columnIndex) != null)
				path = cursor.getString(columnIndex);
			cursor.close();
		}
		return path;
	}

	/**
	 * On success the returned profile picture is stored in AppState.profilePicture. onCreate reads
	 * that value for the avatar view.
	 */
	private void uploadPhoto(File file, Uri uri) {
		String mimeType = AppUtils.getMimeType(context, uri);
		TypedFile typedAvatar = new TypedFile(mimeType, file);
		// A service is built for each call against the same base URL; the access key from AppState
		// authenticates the upload.
		ProfileRequest profileRequest = RetrofitFactory.createService(ProfileRequest.class, "https://app.service.example/");
		profileRequest.uploadAvatar(AppState.accessKey, typedAvatar, new Callback<ProfileResponse>() {
			@Override
			public void success(ProfileResponse result, Response response) {
				if (result.isValid()) {
					AppState.profilePicture = result.getUser().getProfilePicture();
				}
				else if (result.getMessage().equals("invalid_clientkey")) {
					LogoutHelper.logout(context);
				}
				else {
					// For any other message, the toast and the reset to the default icon happen
					// only when a stored picture exists; otherwise the picked preview stays.
					if (AppState.profilePicture != null) {
						Toast.makeText(context, R.string.redo_operation, Toast.LENGTH_SHORT).show();
						Picasso.with(context).load(R.drawable.ic_profile).resize(avatarView.getWidth(), avatarView.getHeight()).placeholder(R.drawable.ic_profile).into(avatarView);
					}
				}
			}
			@Override
			public void failure(RetrofitError error) {
				// The preview goes back to the stored picture.
				Toast.makeText(context, R.string.redo_operation, Toast.LENGTH_SHORT).show();
				Picasso.with(context).load(AppState.profilePicture).resize(avatarView.getWidth(), avatarView.getHeight()).centerCrop().placeholder(R.drawable.ic_profile).into(avatarView);
			}
		});
	}

	/**
	 * Returns the result of Bitmap.compress, with quality from 0 to 100; any exception, including
	 * a null bitmap, yields false, and the stream is closed in every case.
	 */
	private static boolean saveBitmapAsJpeg(String fileName, Bitmap bitmap, int quality) {
		FileOutputStream fos = null;
		boolean success = false;
		try {
			fos = new FileOutputStream(fileName);
			success = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (fos != null) {
				try {
					fos.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return success;
	}
	
	private void showPhotoOptions() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(getString(R.string.profile_photo_set));
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.listrow);
		arrayAdapter.add(getString(R.string.profile_photo_choose));
		arrayAdapter.add(getString(R.string.profile_photo_remove));
		
		dialogBuilder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Row 0 is "choose"; any other row means remove.
				if (which == 0) {
					pickPhoto();
				}
				else {
					removeAvatar();
				}
			}
		});
		
		dialogBuilder.show();
	}
	
	private void pickPhoto() {
		Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The request code 3265 is matched again in onActivityResult.
		startActivityForResult(pickPhoto, 3265);
	}
	
	/**
	 * On success the stored picture is cleared and the default icon is shown, so a later layout
	 * load has nothing to fetch.
	 */
	private void removeAvatar() {
		ProfileRequest profileRequest = RetrofitFactory.createService(ProfileRequest.class, "https://app.service.example/");
		profileRequest.deleteAvatar(AppState.accessKey, new Callback<ProfileResponse>() {
			@Override
			public void success(ProfileResponse result, Response response) {
				if (result.isValid()) {
					AppState.profilePicture = null;
					Picasso.with(context).load(R.drawable.ic_profile).resize(avatarView.getWidth(), avatarView.getHeight()).centerCrop().placeholder(R.drawable.ic_profile).into(avatarView);
				}
				else if (result.getMessage().equals("invalid_clientkey")) {
					LogoutHelper.logout(context);
				}
				else {
					Toast.makeText(context, R.string.redo_operation, Toast.LENGTH_SHORT).show();
					Log.d(TAG, "message: " + result.getMessage());
				}
			}
			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(context, R.string.redo_operation, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		// Only a successful pick from pickPhoto is handled; a cancelled pick does nothing.
		if (resultCode == Activity.RESULT_OK && requestCode == 3265) {
			Uri imageUri = result.getData();
			String path = getPathFromUri(imageUri);
			File original = new File(path);
		    if (original.exists() && original.isFile()) {
		    	// The limit is 20 * 1024 * 1024 = 20,971,520 bytes; a larger file is rejected with
		    	// a toast and nothing is uploaded.
		    	if (original.length() > 20*1024*1024) {
		    		Toast.makeText(context, "Immagine troppo grande", Toast.LENGTH_LONG).show();
		    	}
		    	else {
			    	// Keeps the extension from the last dot, for example ".../a.PNG" gives ".png"; none
			    	// when the file name has no dot.
			    	String suffix = path.lastIndexOf(".") > path.lastIndexOf("/") ? path.substring(path.lastIndexOf(".")).toLowerCase() : null;
			    	boolean failed = false;
			    	File processedImage = null;
					try {
						// With a null suffix, File.createTempFile uses ".tmp"; the content is JPEG
						// either way, and the upload's MIME type comes from the Uri, not from this
						// file.
						processedImage = File.createTempFile("profile", suffix, context.getCacheDir());
					}
					catch (IOException e) {
						e.printStackTrace();
						failed = true;
					}
					// Example: if decoding fails, the bitmap is null, compress throws inside
					// saveBitmapAsJpeg, false comes back, and the original file is uploaded
					// instead.
					if (processedImage != null) {
						Bitmap bitmap = decodeBitmap(path);
						// Quality 75 re-encodes the picked image before it is sent.
						if (!saveBitmapAsJpeg(processedImage.getAbsolutePath(), bitmap, 75))
							failed = true;
						else uploadPhoto(processedImage, imageUri);
					}
					// Fall back to the original file when re-encoding was not possible
					if (failed) uploadPhoto(original, imageUri);
					// The preview shows the picked image at once; a failed upload puts the stored
					// picture back.
					Picasso.with(context).load(imageUri).resize(avatarView.getWidth(), avatarView.getHeight()).centerCrop().placeholder(R.drawable.ic_profile).into(avatarView);
		    	}
		    }
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_activity);

		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setupToolbar(mToolbar);
		
		context = this;
		avatarView = (ImageView) findViewById(R.id.img_profile);
		final TextView nameView = (TextView) findViewById(R.id.tv_name);
		TextView birthDateView = (TextView) findViewById(R.id.tv_birth_date);
		TextView emailView = (TextView) findViewById(R.id.tv_email);
		TextView warningView = (TextView) findViewById(R.id.tv_warning);
		TextView logoutProfileView = (TextView) findViewById(R.id.tv_logout);
		ImageView logout_btn = (ImageView) findViewById(R.id.img_logout);
		Typeface customFont = FontUtils.getTypeface(this);
		nameView.setTypeface(customFont);
		birthDateView.setTypeface(customFont);
		emailView.setTypeface(customFont);
		warningView.setTypeface(customFont);
		logoutProfileView.setTypeface(customFont);
		avatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPhotoOptions();
			}
		});


		// The view has no size before layout, so the first load waits for it, then the listener
		// removes itself so the load runs once.
		avatarView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Picasso.with(context).load(AppState.profilePicture).resize(avatarView.getWidth(), avatarView.getHeight()).centerCrop().placeholder(R.drawable.ic_profile).into(avatarView);
				avatarView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		// Requires AuthenticationStore to be filled before this screen opens; a null
		// authentication would throw here.
		AuthenticationResponse.User user = AuthenticationStore.authentication.getLogin().getUser();

		// Stays empty when the user has no birth date, so the field shows nothing.
		String birthDateText ="";
		if(user.getBirthdate() != null) {
			birthDateText = AppUtils.formatBookingDate(this, user.getBirthdate());
		}

		// A String plus the char ' ' concatenates, for example "Anna" + ' ' + "Rossi" gives "Anna
		// Rossi".
		nameView.setText(user.getFirstname() + ' ' + user.getSurname());
		birthDateView.setText(birthDateText);
		emailView.setText(user.getEmail());
		logout_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogoutHelper.logout(context);
			}
		});


	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The settings item is consumed without any action and is also hidden in
		// onPrepareOptionsMenu.
		case R.id.action_settings:
			return true;
		// The toolbar's up arrow closes this screen.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.action_settings).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

}

/*
 * initData picks the mode: an update loads the member by id, otherwise the form starts empty with
 * man checked. A picked photo is only remembered as a Uri until save. Save writes the row first so
 * the member has an id, then copies the image bytes to that member's file.
 */
package com.veltedor.ui.weight;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.pellevio.qianxuan.R;
import com.veltedor.ui.base.UserFormActivity;
import com.veltedor.utils.BaseUtils;
import com.veltedor.utils.DbUtils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Adds a family member ("action" = "add") or edits one ("action" = "update", "number" = its id).
 * A photo picked from the gallery is saved as the member's "e/<id>.jpg".
 */
public class AddUserWeight extends UserFormActivity {
	/**
	 * Null while adding a member; save sets it from the newly inserted row.
	 */
	String id;
	Uri photo;

	public AddUserWeight() {
		super(R.layout.adduser);
	}

	@Override
	public void initData() {
		if ("update".equals(getIntent().getStringExtra("action"))) {
			id = getIntent().getStringExtra("number");
			fill(DbUtils.getUser(this, id));
		} else {
			fill(null);
		}
	}

	@Override
	public void bindEvent() {
		super.bindEvent();
		findViewById(R.id.photo).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.photo) {
			startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			photo = data.getData();
		}
	}

	@Override
	protected void save() {
		if (nickname.getText().toString().isEmpty()) {
			Toast.makeText(this, R.string.inputnick, Toast.LENGTH_SHORT).show();
			return;
		}
		if (id == null) {
			DbUtils.insertUser(this, read(null));
			// The new row's id is taken from DbUtils.getLastUser, read right after the insert.
			id = DbUtils.getLastUser(this).getId();
		} else {
			DbUtils.updateUser(this, read(id));
		}
		if (photo != null) {
			try {
				InputStream in = getContentResolver().openInputStream(photo);
				OutputStream out = new FileOutputStream(BaseUtils.getSDPath("e/" + id, ".jpg"));
				byte[] buffer = new byte[4096];
				// read returns -1 at the end of the stream, which ends the copy in 4096-byte
				// chunks.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.close();
			} catch (Exception e) {
				// A failed copy only shows a toast; the member row is already saved and the screen
				// still closes.
				Toast.makeText(this, R.string.uploadphotoerror, Toast.LENGTH_SHORT).show();
			}
		}
		Toast.makeText(this, R.string.savesucc, Toast.LENGTH_SHORT).show();
		finish();
	}
}

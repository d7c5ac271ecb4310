/*
 * Shows the locally stored members in a grid, followed by a final "add member" cell. Picking a
 * member makes it the current MainApplication.user, copies its id to UserInfor.E_Id and the "E_Id"
 * shared preference, and refreshes the header name and avatar. setData reloads the list from
 * DbUtils in onStart, so changes made on the add or edit screens show up when the user returns.
 * The member with id "1" is special: its avatar comes from UserInfor.photoSrc with round display
 * options, editing it opens UpdateUserInfo, and it cannot be deleted. Other avatars load from an
 * "e/<id>" .jpg under the SD path.
 */
package com.veltedor.ui.weight;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pellevio.qianxuan.R;
import com.veltedor.btlinker.UserInfor;
import com.veltedor.model.E_User;
import com.veltedor.ui.MainApplication;
import com.veltedor.ui.base.BaseActivity;
import com.veltedor.ui.register.UpdateUserInfo;
import com.veltedor.utils.BaseUtils;
import com.veltedor.utils.DbUtils;
import com.veltedor.views.XCRoundRectImageView;

import java.util.ArrayList;

/*****
 * 类的用途 : 成员选择
 */
public class E_UserList extends BaseActivity {
	GridView gd;
	/** 成员列表 **/
	ArrayList<E_User> gridList = new ArrayList<E_User>();
	/** 成员列表适配器 **/
	GridViewAdapter adapter;
	ImageView back, user_delete, user_edite;
	RelativeLayout titilebg;
	/** 用户名 **/
	TextView username;
	/** 用户头像 **/
	XCRoundRectImageView userimg;

	@Override
	public void initView() {
		setContentView(R.layout.e_userlist);
		username = (TextView) findViewById(R.id.username);
		userimg = (XCRoundRectImageView) findViewById(R.id.userimg);
		back = (ImageView) findViewById(R.id.back);
		user_edite = (ImageView) findViewById(R.id.user_edite);
		user_delete = (ImageView) findViewById(R.id.user_delete);
		gd = (GridView) findViewById(R.id.gd);
		titilebg = (RelativeLayout) findViewById(R.id.titilebg);
	}

	@Override
	public void initData() {
		// The adapter reads the gridList field on every call, so setData can replace the list and
		// just call notifyDataSetChanged.
		adapter = new GridViewAdapter();
		gd.setAdapter(adapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloading in onStart rather than once in initData picks up members added, edited or
		// deleted on other screens.
		setData();
	}

	void setData() {
		gridList = DbUtils.getAllUser(getApplicationContext());
		// This placeholder has an empty id and the "add user" label, and sits at the end as the
		// add cell.
		gridList.add(new E_User("", getString(R.string.adduser), "", "", "", "","", ""));
		adapter.notifyDataSetChanged();
		username.setText(MainApplication.user.getUsername());
		// Avatar source is chosen by id: the linked account "1" uses the remote photo URL, others
		// a local file URI.
		if (UserInfor.E_Id.equals("1")) {
			ImageLoader.getInstance().displayImage(UserInfor.photoSrc,
					userimg, MainApplication.optionsRound);
		} else {
			ImageLoader.getInstance().displayImage(
					"file://"+BaseUtils.getSDPath("e/" + MainApplication.user.getId(), ".jpg"), userimg);
		}
	}

	@Override
	public void bindEvent() {
		gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The add cell passes the list size, which includes the placeholder: with 3 stored
				// members, size is 4 and "number" is 4.
				if (position == gridList.size() - 1) {
					Intent in = new Intent(E_UserList.this,
							AddUserWeight.class);
					in.putExtra("number", gridList.size());
					in.putExtra("action", "add");
					startActivity(in);
				} else {// 选择用户
					// E_Id is kept equal to the current user's id, because the delete path relies
					// on it.
					MainApplication.user = gridList.get(position);
					UserInfor.E_Id = MainApplication.user.getId();
					username.setText(MainApplication.user.getUsername());
					if (UserInfor.E_Id.equals("1")) {
						ImageLoader.getInstance().displayImage(
								UserInfor.photoSrc, userimg,
								MainApplication.optionsRound);
					} else {
						ImageLoader
								.getInstance()
								.displayImage(
										"file://"
											+ BaseUtils.getSDPath(
												"e/" + MainApplication.user.getId(),
														".jpg"),
										userimg);
					}
					// Persisting the id keeps the chosen member as the stored selection.
					BaseUtils.setSharedPreference("E_Id",MainApplication.user.getId(),getApplicationContext());
				}
			}

		});
		userimg.setOnClickListener(this);
		back.setOnClickListener(this);
		user_delete.setOnClickListener(this);
		user_edite.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:// 返回
			onBackPressed();
			break;
		case R.id.userimg:
			// The id "1" account is edited through UpdateUserInfo; any other member opens
			// AddUserWeight in update mode, where "number" holds the member's id string.
			if (UserInfor.E_Id.equals("1")) {
				Intent in = new Intent(E_UserList.this, UpdateUserInfo.class);
				in.putExtra("action", "update");
				startActivity(in);
			} else {
				Intent in = new Intent(E_UserList.this, AddUserWeight.class);
				in.putExtra("number", MainApplication.user.getId());
				in.putExtra("action", "update");
				startActivity(in);
			}
			break;
		case R.id.user_edite:// 编辑用户
			// The edit icon does the same as tapping the avatar.
			userimg.performClick();
			break;
		case R.id.user_delete:// 删除用户
			// The current member with id "1" cannot be deleted. Otherwise the member named by E_Id
			// is deleted, the last stored user becomes current, its id is saved, and setData
			// rebuilds the grid.
			if (MainApplication.user.getId().equals("1"))
				Toast.makeText(getApplicationContext(), R.string.nodelete, 100)
						.show();
			else {
				DbUtils.deleteUser(getApplicationContext(), UserInfor.E_Id);
				MainApplication.user = DbUtils
						.getLastUser(getApplicationContext());
				UserInfor.E_Id = MainApplication.user.getId();
				BaseUtils.setSharedPreference("E_Id",
						MainApplication.user.getId(), getApplicationContext());
				setData();
			}
			break;
		}
	}

	/** 成员显示 **/
	class GridViewAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());

		public GridViewAdapter() {
		}

		@Override
		public int getCount() {
			return gridList.size();
		}

		@Override
		public Object getItem(int position) {
			return gridList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are plain positions, because the ids from the list are strings.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoder viewHoder;
			// A new cell is inflated only when no recycled view is given. Its views are cached in
			// a holder stored as the tag, and the font is applied once at that point.
			if (convertView == null) {
				viewHoder = new ViewHoder();
				convertView = inflater.inflate(R.layout.e_list_item, null);
				viewHoder.imageView = (ImageView) convertView
						.findViewById(R.id.imageview);
				viewHoder.username = (TextView) convertView
						.findViewById(R.id.textview);
				convertView.setTag(viewHoder);
				BaseUtils.setTextViewFontFamily(getApplicationContext(),viewHoder.username);
			} else {
				viewHoder = (ViewHoder) convertView.getTag();
			}
			E_User user = gridList.get(position);
			// The last position is checked first, so the placeholder always shows the add icon and
			// never tries an image load.
			if (position == gridList.size() - 1) {// 添加成员
				viewHoder.imageView.setImageResource(R.drawable.add_user);
			} else if (user.getId().equals("1"))// 关联成员
				ImageLoader.getInstance().displayImage(UserInfor.photoSrc,
						viewHoder.imageView, MainApplication.optionsRound);
			else {
				ImageLoader.getInstance().displayImage(
						"file://" + BaseUtils.getSDPath("e/" + user.getId(), ".jpg"),
						viewHoder.imageView);
			}
			viewHoder.username.setText(user.getUsername());
			return convertView;
		}
	}

	/**
	 * Holder cached in each grid cell's tag, so recycled cells skip findViewById.
	 */
	private class ViewHoder {
		ImageView imageView;
		TextView username;
	}

	@Override
	public void initTextStyle() {
		BaseUtils.setTextViewFontFamily(getApplicationContext(),username);
	}

}

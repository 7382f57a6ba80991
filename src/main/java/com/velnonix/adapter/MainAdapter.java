/*
 * A list adapter for a post detail screen that binds a list of typed models: journal entries
 * (SubLog) with collapsible text and images, a post statistics row (ForumShare), comments
 * (Comment) with nested replies and an image grid, an empty placeholder, and ad banners (PostAds).
 * getView inflates a layout per view type on first use, caches its child views in a ViewHolder
 * tag, and then binds the model for that position. State that outlives a single bind sits in
 * adapter fields: mExpandedMenuPos marks the one expanded journal, expandedReplyIds records
 * comments whose extra replies are open, and imgList feeds the full-size image viewer. Clicks on
 * comment views go through CommentClickListener, which dispatches on view id to profile, like,
 * reply, delete and more-replies actions, using CommentApi for server round trips.
 */
package com.velnonix.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnonix.app.AppConfig;
import com.velnonix.app.MyApplication;
import com.velnonix.entity.Comment;
import com.velnonix.entity.ForumShare;
import com.velnonix.entity.ListItemModel;
import com.velnonix.entity.PostAds;
import com.velnonix.entity.SubLog;
import com.velnonix.entity.SubReplies;
import com.velnonix.event.CountEvent;
import com.velnonix.forum.ForumCommentActivity;
import com.velnonix.forum.PictureShowActivity;
import com.velnonix.forum.ReplyCommentNewActivity;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.mine.PersonalSpaceActivity;
import com.velnonix.napp.R;
import com.velnonix.util.AppUtils2;
import com.velnonix.util.DebugLog;
import com.velnonix.util.HtmlUtil;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.CircleImageView;
import com.velnonix.view.DelDialogView1;
import com.velnonix.webview.WebNewActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelsaria.velnonix.netapi.CommentApi;
import com.pelsaria.velnonix.utils.DisplayUtil;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.StringUtils;
import com.pelsaria.velnonix.utils.TimeFormatter;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.pelsaria.velnonix.view.MyGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainAdapter extends BaseAdapter {

	/**
	 * View type codes stored in each ListItemModel. Code 3, the empty placeholder, is matched by
	 * its literal value in getView, so the valid codes run from 0 to 4.
	 */
	private final static int TYPE_JOURNAL = 0, TYPE_VIEW = 1, TYPE_COMMENT = 2;
	/**
	 * Ad rows. The value must stay below getViewTypeCount(), which is 5.
	 */
	private final static int TYPE_ADS = 4;// 表示广告。

	/**
	 * Total journal count, used to number entries from the highest down when isNew is true.
	 */
	private int journalSize;
	private boolean isNew;
	private MyApplication app;
	private List<Comment> comments;
	private String isConsult;
	private String replyId, relpyUid;
	/**
	 * One flag shared by all comment rows. Each support-state callback overwrites it, so it only
	 * holds the state from the last server reply.
	 */
	private boolean isPraise;// 点赞的时候用
	/**
	 * Maps a comment's image count to how many images are shown, indexed by count minus one. For
	 * example, 5 URLs give picLength[4] = 4 images, and 7 give picLength[6] = 6. Counts of 9 or
	 * more are cut to 9 in getView and never index this array.
	 */
	private int[] picLength = { 1, 2, 3, 4, 4, 6, 6, 6, 9 };
	private int postIsAccept;
	private int postIsQFA;
	private String postUser;
	private ListView mListView;
	/**
	 * IDs of comments whose replies beyond the third are expanded. Because the entries are keyed
	 * by comment ID rather than by view, the state survives view recycling and is restored in
	 * getView.
	 */
	private ArrayList<String> expandedReplyIds = new ArrayList<String>();
	/**
	 * URLs of the expanded journal's images. getView rebuilds this list when it binds the expanded
	 * row, and PictureClickListener reads it when a full-width image is tapped.
	 */
	ArrayList<String> imgList = new ArrayList<String>();
	/**
	 * Thumbnail URLs added while binding collapsed journal rows. The list is cleared at the start
	 * of each collapsed bind.
	 */
	ArrayList<String> shortImgList = new ArrayList<String>();
	private String postType;
	private String tableInfoId;
	private String PostId;
	private String userId;
	private Context context;
	/**
	 * Source of the logged-in user ID. The ID is read again in getView and on every click, so a
	 * login that happens after construction is picked up.
	 */
	UserInfoPrefs sharePre;
	private List<ListItemModel> list;

	/**
	 * 8dp converted to pixels, used as the margin around journal thumbnails.
	 */
	int margin;// 间隙
	private int screenWidth;
	/**
	 * Width given to a comment's image grid: screen width minus 60dp. For example, a 1080px screen
	 * at density 3 gives 1080 - 180 = 900px.
	 */
	private int gridviewWidth;

	/**
	 * Reads the user ID and screen measurements once. The list is kept by reference, so later
	 * changes made through updateItemData or by callers show up after notifyDataSetChanged.
	 */
	public MainAdapter(Context context, List<ListItemModel> list,
			String postType, String PostId, String tableInfoId) {
		this.context = context;
		this.list = list;
		this.postType = postType;
		this.tableInfoId = tableInfoId;
		this.PostId = PostId;

		sharePre = new UserInfoPrefs(context);
		userId = sharePre.getUserId();
		screenWidth = DisplayUtil.getScreenSize(context).x;
		margin = DisplayUtil.dipToPx(context, 8);
		// 算出gridview的宽度.
		gridviewWidth = screenWidth - DisplayUtil.dipToPx(context, 60);// 60dp
	}

	/**
	 * Sets the values used for the "第N篇" label. With journalSize 10 and isNew true, position 0
	 * shows 第10篇 and position 9 shows 第1篇. With isNew false, position 0 shows 第1篇.
	 */
	public void journalSize(int journalSize, boolean isNew) {
		this.journalSize = journalSize;
		this.isNew = isNew;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every code returned by getItemViewType (0 to 4). Android's view recycler
		// rejects type values outside 0 to getViewTypeCount() - 1.
		return 5;// 加上广告view
	}

	@Override
	public int getItemViewType(int position) {
		// Returns the model's stored type unchanged, so the list models alone decide which layout
		// each row gets.
		return list.get(position).getType();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports the same ID, 0.
		return 0;
	}

	/**
	 * Builds or reuses the row view for one position. On first use the layout for the row's type
	 * is inflated and its children are stored in a new ViewHolder; on reuse the holder is read
	 * back from the tag. The model is then bound according to its type.
	 */
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Map<String, View> convertMap = new HashMap<String, View>();
		final ListItemModel item = list.get(position);

		final int type = getItemViewType(position);
		final ViewHolder holder;

		// Only the holder fields that exist in this type's layout are filled. ListView passes back
		// only a convertView of the same view type, so the holder taken from the tag always
		// matches the layout.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case TYPE_JOURNAL:
				convertView = View.inflate(context, R.layout.post_type_share,
						null);
				holder.titleText = ((TextView) convertView
						.findViewById(R.id.postShare_tv_title));

				holder.contentText = ((TextView) convertView
						.findViewById(R.id.postShare_tv_content));

				holder.createTimeText = ((TextView) convertView
						.findViewById(R.id.postShare_tv_createOn));
				holder.numberText = ((TextView) convertView
						.findViewById(R.id.postShare_tv_number));
				holder.expandButton = ((TextView) convertView
						.findViewById(R.id.read_expand));
				holder.imageGrid = (LinearLayout) convertView
						.findViewById(R.id.replyComment_gridview);
				holder.imgContainer = (LinearLayout) convertView
						.findViewById(R.id.postShare_linear_img);
				holder.dottedLine = convertView
						.findViewById(R.id.postShare_dottedLine);
				break;

			case TYPE_VIEW:// item_read_divider
				convertView = View.inflate(context,
						R.layout.item_read_divider, null);
				holder.timeText = (TextView) convertView
						.findViewById(R.id.forumDetail_tv_time);
				holder.goodCountText = (TextView) convertView
						.findViewById(R.id.forumDetail_tv_goodCount);
				holder.seenCountText = (TextView) convertView
						.findViewById(R.id.forumDetail_tv_seen);
				holder.replyCountText = (TextView) convertView
						.findViewById(R.id.tv_other_answer);
				holder.forumDeleteText = (TextView) convertView
						.findViewById(R.id.forumDetail_btn_delete);
				break;
			case TYPE_COMMENT:
				convertView = View.inflate(context,
						R.layout.adapter_forum_detail, null);
				holder.headImg = ((CircleImageView) convertView
						.findViewById(R.id.forumDetail_circleImg_head));
				holder.nicknameText = ((TextView) convertView
						.findViewById(R.id.forumDetail_tv_nickname));
				holder.hospitalText = ((TextView) convertView
						.findViewById(R.id.forumDetail_tv_hospital));
				holder.commentContentText = ((TextView) convertView
						.findViewById(R.id.forumDetail_tv_content));

				holder.timeText = (TextView) convertView
						.findViewById(R.id.forumDetail_tv_time);

				holder.replyLayout = (LinearLayout) convertView
						.findViewById(R.id.forumDetail_linear_replyComment);

				holder.moreReplyLayout = (LinearLayout) convertView
						.findViewById(R.id.forumDetail_linear_replyComment_else);

				holder.commentGoodCountText = (TextView) convertView
						.findViewById(R.id.forumDetail_tv_goodCount);
				holder.replyText = (TextView) convertView
						.findViewById(R.id.forumDetail_tv_reply);
				holder.gridView = (MyGridView) convertView
						.findViewById(R.id.forumDetail_gridView);

				holder.llReply = (LinearLayout) convertView
						.findViewById(R.id.ll_reply);
				holder.commentDeleteText = (TextView) convertView
						.findViewById(R.id.commentHandle_tv_delete);
				holder.acceptIcon = (ImageView) convertView
						.findViewById(R.id.tv_to_accept);

				holder.goodLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_good_comment);
				holder.goodIcon = (ImageView) convertView
						.findViewById(R.id.iv_comment_good);

				holder.moreIcon = (ImageView) convertView
						.findViewById(R.id.comments_btn_more);
				holder.moreLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_btn_more);

				break;
			// Empty placeholder: its holder has no views set, and no data is bound to it below.
			case 3:
				convertView = View.inflate(context,
						R.layout.adapter_forum_detail_empty, null);
				break;
			case 4:
				convertView = View.inflate(context, R.layout.item_ads, null);
				holder.adsImage = ((ImageView) convertView
						.findViewById(R.id.adsimage));

				break;

			default:
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		switch (type) {
		case TYPE_JOURNAL:
			// Journal row. The comma-separated image URLs are split once here and reused by the
			// collapsed and expanded branches.
			final SubLog subLog = ((SubLog) (list.get(position).getObject()));
			// 图片URL切分
			final List<String> imageUrls = StringUtils.splitToList(
					subLog.getImgUrls(), ",");

			// Every position except mExpandedMenuPos is drawn collapsed: at most 3 lines of text,
			// a row of up to three 85dp thumbnails, and the full image container hidden.
			if (position != mExpandedMenuPos) {
				// 收起状态清空shortImgList
				shortImgList.clear();
				holder.contentText.setMaxLines(3);
				holder.imgContainer.setVisibility(View.GONE);
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.icon_select_normal_arrow);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				holder.expandButton.setCompoundDrawables(null, null, drawable,
						null);
				holder.expandButton.setCompoundDrawablePadding(5);
				holder.expandButton.setText("展开");

				List<String> picUrlArray = StringUtils.splitToList(
						((SubLog) (list.get(position).getObject())).getImgUrls(),
						",");
				
				if (picUrlArray.size() == 0) {
					holder.imageGrid.setVisibility(View.GONE);

				} else {
					// With more than three images only the first three are shown as thumbnails.
					// For example, 5 URLs give thumbnails 0, 1 and 2.
					if (picUrlArray.size() > 3) {
						holder.imageGrid.setVisibility(View.VISIBLE);
						holder.imageGrid.removeAllViews();
						for (int i = 0; i < 3; i++) {
							ImageView img = new ImageView(context);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									AppUtils2.dpToPx(context, 85),
									AppUtils2.dpToPx(context, 85));
							params.setMargins(0, margin, margin, margin);

							ImageLoaderUtil.displayImageWithListener(
									imageUrls.get(i), img, R.color.default_pic,
									simpleSmallImageLoading);
							// The index tag becomes currentIndex in PictureShowActivity, pointing
							// into the list of up to three URLs built in the click handler.
							img.setTag(i);
							img.setLayoutParams(params);
							img.setScaleType(ScaleType.CENTER_CROP);
							shortImgList.add(imageUrls.get(i));
							img.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									// Rebuilds the first three URLs, or fewer if there are fewer,
									// from the SubLog so the viewer pages only through the
									// thumbnails shown. For example, 2 URLs give size 2.
									List<String> subImgList = StringUtils
											.splitToList(subLog.getImgUrls(),
													",");
									ArrayList<String> subCurrentList = new ArrayList<String>();
									int size = 3;
									if (subImgList.size() <= 3) {
										size = subImgList.size();
									}
									for (int i = 0; i < size; i++) {
										subCurrentList.add(subImgList.get(i));
									}
									Integer tag = (Integer) (arg0.getTag());
									Intent intent = new Intent(context,
											PictureShowActivity.class);
									intent.putExtra("currentIndex", tag);
									shortImgList.size();
									intent.putStringArrayListExtra("imageUrls",
											subCurrentList);
									context.startActivity(intent);
								}
							});
							holder.imageGrid.addView(img);
						}
					} else {
						// One to three images: each gets its own thumbnail.
						holder.imageGrid.setVisibility(View.VISIBLE);
						holder.imageGrid.removeAllViews();
						int size = imageUrls.size();

						for (int i = 0; i < size; i++) {
							ImageView img = new ImageView(context);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									AppUtils2.dpToPx(context, 85),
									AppUtils2.dpToPx(context, 85));
							params.setMargins(0, margin, margin, margin);
							ImageLoaderUtil.displayImageWithListener(
									imageUrls.get(i), img, R.color.default_pic,
									simpleSmallImageLoading);
							img.setTag(i);
							img.setLayoutParams(params);
							img.setScaleType(ScaleType.CENTER_CROP);
							shortImgList.add(imageUrls.get(i));
							img.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									List<String> subImgList = StringUtils
											.splitToList(subLog.getImgUrls(),
													",");
									ArrayList<String> subCurrentList = new ArrayList<String>();
									int size = 3;
									if (subImgList.size() <= 3) {
										size = subImgList.size();
									}
									for (int i = 0; i < size; i++) {
										subCurrentList.add(subImgList.get(i));
									}
									Integer tag = (Integer) (arg0.getTag());
									Intent intent = new Intent(context,
											PictureShowActivity.class);
									intent.putExtra("currentIndex", tag);
									shortImgList.size();
									intent.putStringArrayListExtra("imageUrls",
											subCurrentList);
									context.startActivity(intent);
								}
							});
							holder.imageGrid.addView(img);
						}

					}
				}

			} else {
				// Expanded row: a 1000-line cap shows the full text, and the thumbnail row is
				// swapped for full-width images.
				holder.contentText.setMaxLines(1000);
				holder.imgContainer.setVisibility(View.VISIBLE);
				holder.imageGrid.setVisibility(View.GONE);
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.icon_down_up);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				holder.expandButton.setCompoundDrawables(null, null, drawable,
						null);
				holder.expandButton.setCompoundDrawablePadding(5);
				holder.expandButton.setText("收起");

				// imgList is cleared before it is refilled, so its indices match the index tags
				// set on the full-width images below.
				imgList.clear();
				int width = screenWidth;
				holder.imgContainer.removeAllViews();
				for (int i = 0; i < imageUrls.size(); i++) {
					ImageView img = new ImageView(context);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Starts each image at screen width with wrap-content height.
					// simpleImageLoading then sets an exact height for bitmaps narrower than the
					// screen.
					params.width = width;
					params.height = LinearLayout.LayoutParams.WRAP_CONTENT;

					img.setLayoutParams(params);
					ImageLoaderUtil.displayImageWithListener(imageUrls.get(i),
							img, R.color.default_pic, simpleImageLoading);
					img.setTag(i);
					img.setMaxWidth(width);
					// With adjustViewBounds, very tall images are capped at five times the screen
					// width.
					img.setMaxHeight(width * 5);
					img.setAdjustViewBounds(true);
					img.setScaleType(ScaleType.CENTER_CROP);
					imgList.add(imageUrls.get(i));
					img.setOnClickListener(new PictureClickListener());
					holder.imgContainer.addView(img);
				}
			}
			// Toggles the row in place on the holder without calling notifyDataSetChanged.
			// listener must be set through setSelectedListener before the first tap, because it is
			// called in both branches.
			holder.expandButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the row that is already expanded collapses it, resets
					// mExpandedMenuPos to INVALIDATE (-1) and reports -1 to the listener.
					if (position == mExpandedMenuPos) {// 如果是相同的position，那就把状态清空。
						listener.onSelected(INVALIDATE);
						mExpandedMenuPos = INVALIDATE;
						holder.contentText.setMaxLines(3);
						holder.imgContainer.setVisibility(View.GONE);
						Drawable drawable = context.getResources().getDrawable(
								R.drawable.icon_select_normal_arrow);
						drawable.setBounds(0, 0,
								drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						holder.expandButton.setCompoundDrawables(null, null,
								drawable, null);
						holder.expandButton.setCompoundDrawablePadding(5);
						holder.expandButton.setText("展开");

						// Rebuilds the thumbnail row the same way as the collapsed bind, capped at
						// three images.
						List<String> picUrlArray = StringUtils.splitToList(
								subLog.getImgUrls(), ",");
						if (picUrlArray.size() == 0) {
							holder.imageGrid.setVisibility(View.GONE);
						} else {
							holder.imageGrid.setVisibility(View.VISIBLE);
							holder.imageGrid.removeAllViews();
							int size = imageUrls.size();
							if (size > 3) {
								size = 3;
							}
							for (int i = 0; i < size; i++) {
								ImageView img = new ImageView(context);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										AppUtils2.dpToPx(context, 85),
										AppUtils2.dpToPx(context, 85));
								params.setMargins(0, margin, margin,margin);
								ImageLoaderUtil.displayImageWithListener(
										imageUrls.get(i), img,
										R.color.default_pic,
										simpleSmallImageLoading);
								img.setTag(i);
								img.setLayoutParams(params);
								img.setScaleType(ScaleType.CENTER_CROP);
								shortImgList.add(imageUrls.get(i));
								img.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										List<String> subImgList = StringUtils
												.splitToList(
														subLog.getImgUrls(),
														",");
										ArrayList<String> subCurrentList = new ArrayList<String>();
										int size = 3;
										if (subImgList.size() <= 3) {
											size = subImgList.size();
										}
										for (int i = 0; i < size; i++) {
											subCurrentList.add(subImgList
													.get(i));
										}
										Integer tag = (Integer) (arg0.getTag());
										Intent intent = new Intent(context,
												PictureShowActivity.class);
										intent.putExtra("currentIndex", tag);
										shortImgList.size();
										intent.putStringArrayListExtra(
												"imageUrls", subCurrentList);
										context.startActivity(intent);
									}
								});
								holder.imageGrid.addView(img);
							}
						}
					} else {
						// Only the text cap and container visibility change here. The full-width
						// ImageViews are added to imgContainer by the expanded branch of getView,
						// so they appear when this position is next bound. Any row expanded
						// earlier redraws collapsed on its next bind, because its position no
						// longer equals mExpandedMenuPos.
						mExpandedMenuPos = position;
						holder.contentText.setMaxLines(1000);
						holder.imgContainer.setVisibility(View.VISIBLE);
						holder.imageGrid.setVisibility(View.GONE);
						Drawable drawable = context.getResources().getDrawable(
								R.drawable.icon_down_up);
						drawable.setBounds(0, 0,
								drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						holder.expandButton.setCompoundDrawables(null, null,
								drawable, null);
						holder.expandButton.setCompoundDrawablePadding(5);
						holder.expandButton.setText("收起");
						listener.onSelected(position);
					}

				}
			});
			// When isNew is true, numbering counts down from journalSize. Otherwise it counts up
			// from 1.
			if (isNew) {
				holder.numberText.setText("第"
						+ String.valueOf(journalSize - position) + "篇");
			} else {
				holder.numberText.setText("第" + String.valueOf(position + 1)
						+ "篇");
			}

			holder.titleText.setText(subLog.getTitle());
			// Newlines are turned into line-break tags first; Html.fromHtml would otherwise
			// collapse them into spaces.
			holder.contentText.setText(Html.fromHtml(HtmlUtil
					.newlineToBr(subLog.getContent())));
			holder.createTimeText.setText(subLog.getCreateOn());

			// The expand button appears only when there is more to reveal: content longer than 50
			// characters, or at least one image.
			if (subLog.getContent().length() > 50 || imageUrls.size() > 0) {
				holder.expandButton.setVisibility(View.VISIBLE);
			} else {
				holder.expandButton.setVisibility(View.GONE);

			}
			break;
		case TYPE_VIEW:
			// Statistics row for the post: like count, view count, relative publish time and total
			// comment count.
			ForumShare share = ((ForumShare) (list.get(position).getObject()));
			holder.goodCountText.setText(share.getGoodCount());
			holder.seenCountText.setText(share.getClickCount());
			// 解析时间
			holder.timeText.setText("发布于:"
					+ TimeFormatter.formatRelativeFromString(share.getAddTime()));
			// An empty reply count is written back into the model as "0", so later binds and the
			// label read "所有评论(0)".
			if (share.getReplyCount().equals("")) {
				share.setReplyCount("0");
			}
			holder.replyCountText
					.setText("所有评论(" + share.getReplyCount() + ")");
			// The delete button is made visible only when a user is logged in and that user's ID
			// matches the post author.
			if (!userId.equals("")) {
				if (share.getUserId().equals(userId)) {
					holder.forumDeleteText.setVisibility(View.VISIBLE);
				}
			}
			holder.forumDeleteText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					alertDelete();
				}
			});
			break;
		case TYPE_COMMENT:
			// Comment row: avatar, badge, nickname, text, time, like count, optional title and
			// hospital line, image grid and nested replies.
			final Comment comment = ((Comment) (list.get(position).getObject()));
			relpyUid = comment.getUserId();
			replyId = comment.getID();
			ImageLoaderUtil.displayImageCached(comment.getUserFace(),
					holder.headImg, R.color.default_pic);

			changeTypeUI(holder, comment.getUserType());
			holder.nicknameText.setText(comment.getUserNickName());
			holder.commentContentText.setText(Html.fromHtml(comment
					.getCommentContent()));
			holder.timeText.setText(TimeFormatter.formatRelativeFromString(comment
					.getAddTime()));
			holder.commentGoodCountText.setText(comment.getGoodCount());

			holder.headImg.setOnClickListener(new CommentClickListener(comment,
					position));

			holder.llReply.setOnClickListener(new CommentClickListener(comment,
					position));
			holder.replyText.setOnClickListener(new CommentClickListener(comment,
					position));

			// The icon is tagged with this comment so the asynchronous support-state reply can
			// tell whether the row has since been recycled for a different comment.
			holder.goodIcon.setTag(comment);
			CommentApi.getInstance(context).getCommentSupportState(postType,
					comment.getID(), userId, new CommentApi.ForumCallBack() {

						@Override
						public void forumCallBack(String result) {
							// Reference comparison: if the holder now shows another comment, this
							// stale result is dropped so that row's icon is not overwritten.
							if (holder.goodIcon.getTag() != comment) {
								return;
							}
							if (result.equals(CommentApi.STATE_NOT_SUPPORTED)) {
								isPraise = false;
								holder.goodIcon
										.setImageResource(R.drawable.agree_un);
							} else {
								isPraise = true;
								holder.goodIcon
										.setImageResource(R.drawable.agreed);
							}
						}
					});

			holder.goodLayout.setOnClickListener(new CommentClickListener(
					holder, comment, position));

			// 如果没有职称和医院名
			holder.hospitalText.setVisibility(View.GONE);
			if (comment.getHospitalName() != null) {
				if (!comment.getHospitalName().replace(" ", "").trim()
						.equals("")
						|| !comment.getJobTitle().replace(" ", "").trim()
								.equals("")) {
					holder.hospitalText.setVisibility(View.VISIBLE);
					holder.hospitalText.setText(comment.getJobTitle() + " "
							+ comment.getHospitalName());
				}
			} else {
				holder.hospitalText.setVisibility(View.GONE);
			}

			// The user ID is read again so click listeners created on later binds see a login made
			// after construction.
			userId = sharePre.getUserId();

			holder.commentContentText
					.setOnClickListener(new CommentClickListener(comment,
							position));

			// 先判空再赋值!
			String[] urls = new String[] {};// 首先是一个没有元素的数组
			int length = 0;
			if (!comment.getImgUrls().trim().equals("")) {
				// 如果不为空那么把这个地址分离好并且赋值给它
				urls = comment.getImgUrls().trim().split(",");
				// length keeps the original URL count, while urls is cut down. For example, 5 URLs
				// give length 5 and urls holding 4 entries.
				length = urls.length;
				if (length < 9) {
					urls = Arrays.copyOfRange(urls, 0, picLength[length - 1]);
				} else { // length>=9的时候
					urls = Arrays.copyOfRange(urls, 0, 9);
				}
				holder.gridView.setVisibility(View.VISIBLE);
			} else {
				holder.gridView.setVisibility(View.GONE);
			}
			final String[] imgUrls = urls;

			// 设置评论图片的宽度

			switch (length) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				// Every count from 1 to 9 gets the same three-column grid at gridviewWidth.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
				holder.gridView.setLayoutParams(params);
				holder.gridView.setNumColumns(3);
				break;
			}

			// A new grid adapter is made on each bind because the URLs differ per comment.
			if (length > 0) {
				ForumDetailGridViewAdapter adapter = new ForumDetailGridViewAdapter(
						context, imgUrls, gridviewWidth);
				holder.gridView.setAdapter(adapter);
				holder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				holder.gridView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								// The viewer receives the truncated urls list, so the tapped grid
								// position lines up with currentIndex.
								ArrayList<String> imgList = new ArrayList<String>();
								for (int i = 0; i < imgUrls.length; i++) {
									imgList.add(imgUrls[i]);
								}
								Intent intent = new Intent(context,
										PictureShowActivity.class);
								intent.putExtra("currentIndex", arg2);
								intent.putStringArrayListExtra("imageUrls",
										imgList);
								context.startActivity(intent);
							}
						});
			}

			// Both reply containers are emptied first; otherwise a recycled row would keep reply
			// views added for an earlier comment.
			holder.replyLayout.removeAllViews();
			holder.moreReplyLayout.removeAllViews();

			// Up to three replies go into the always-visible container. For example, 5 replies put
			// indices 0 to 2 there and indices 3 and 4 into moreReplyLayout.
			int index = 0;// 首位不展开，最多显示3条
			if (comment.getSubReplies().size() >= 3) {
				index = 3;
			} else {
				index = comment.getSubReplies().size();
			}
			holder.moreLayout.setVisibility(View.GONE);
			addSecondReplyItem(comment, 0, index, holder.replyLayout, position);
			// The collapsible section exists only when there are more than three replies. Its open
			// or closed state comes from expandedReplyIds, so it survives recycling.
			if (comment.getSubReplies().size() > 3) {
				holder.moreLayout.setVisibility(View.VISIBLE);
				holder.moreLayout.setOnClickListener(new CommentClickListener(
						holder, comment, position));
				boolean expanded = expandedReplyIds.contains(comment.getID());
				holder.moreReplyLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
				holder.moreIcon.setBackgroundResource(expanded ? R.drawable.icon_down_up
						: R.drawable.icon_select_normal_arrow);
				addSecondReplyItem(comment, 3, comment.getSubReplies().size(),
						holder.moreReplyLayout, position);
			} else {
				holder.moreLayout.setVisibility(View.GONE);
			}

			// 如果没有评论那么子区域就隐藏
			if (comment.getSubReplies().size() > 0) {
				holder.replyLayout.setVisibility(View.VISIBLE);
			} else {
				holder.replyLayout.setVisibility(View.GONE);
			}

			break;// 广告栏
		// Ad banner: the image loads without a fade and opens the link in WebNewActivity when
		// tapped.
		case TYPE_ADS:
			PostAds ads = ((PostAds) (list.get(position).getObject()));
			final String imgUrl = ads.getImgUrl();
			final String title = ads.getTitle();
			final String linkUrl = ads.getLinkUrl();

			ImageLoaderUtil.displayImageNoFade(imgUrl, holder.adsImage,
					R.color.bg_light_gray);
			holder.adsImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, WebNewActivity.class);
					// The user ID is appended with "&", so linkUrl is expected to already contain
					// a query string. AppConfig.commonParams is added after it.
					intent.putExtra("url", linkUrl + "&UserId="
							+ sharePre.getUserId() + AppConfig.commonParams);
					intent.putExtra("title", title);
					intent.putExtra("imgurl", imgUrl);
					context.startActivity(intent);
				}
			});

			break;

		default:
			break;
		}

		return convertView;
	}

	/**
	 * Inflates one reply row for each index in [start, end) of the comment's sub-replies and adds
	 * it to layout. Each row is tagged with its reply index, which CommentClickListener reads
	 * under comments_linear to find the reply that was tapped.
	 */
	private void addSecondReplyItem(final Comment comment, int start, int end,
			LinearLayout layout, final int position) {
		for (int i = start; i < end; i++) {
			final SubReplies subReplies = comment.getSubReplies().get(i);
			View convertView = View.inflate(context, R.layout.item_comments,
					null);
			LinearLayout linear = (LinearLayout) convertView
					.findViewById(R.id.comments_linear);
			linear.setTag(i);
			linear.setOnClickListener(new CommentClickListener(comment,
					position));// 在这个地方放了监听
			TextView contentText = (TextView) convertView
					.findViewById(R.id.comments_tv_content);

			TextView timeText = (TextView) convertView
					.findViewById(R.id.comments_tv_time);

			View lineView = convertView.findViewById(R.id.comments_view_line);

			// Builds "<nickname> 回复 <target> ： <content>" and colors the parts. For example,
			// nickname "Ann" and target "Bob" put Ann at 0 to 2, " 回复 " at 3 to 6, Bob at 7 to 9
			// and " ： " at 10 to 12.
			String beforeColor = subReplies.getUserNickName();
			String middleColor = " 回复 ";
			String afterColor = subReplies.getAtUserNickName();
			String text = beforeColor + middleColor + afterColor + " ： "
					+ subReplies.getReplyContent();

			SpannableStringBuilder builder = new SpannableStringBuilder(text);

			ForegroundColorSpan beforSpan = new ForegroundColorSpan(
					Color.parseColor("#ff507f"));
			builder.setSpan(beforSpan, 0, beforeColor.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			ForegroundColorSpan middleSpan = new ForegroundColorSpan(
					Color.parseColor("#4e4e4e"));
			// In that example the middle span covers [4, 7), that is "回复 ", skipping the leading
			// space.
			builder.setSpan(middleSpan, beforeColor.length() + 1,
					beforeColor.length() + middleColor.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			ForegroundColorSpan afterSpan = new ForegroundColorSpan(
					Color.parseColor("#ff507f"));
			// The end offset adds 2 to the target name, so in the example the span [7, 12) covers
			// "Bob ：", giving the colon the same color as the names.
			builder.setSpan(afterSpan, beforeColor.length() + middleColor.length(),
					beforeColor.length() + middleColor.length() + afterColor.length() + 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			contentText.setText(builder);
			timeText.setText(subReplies.getAddTime());

			layout.addView(convertView);

		}
	}

	/**
	 * Places a badge drawable to the right of the nickname, chosen by the userType code. Codes not
	 * listed leave img null, which clears any badge a recycled row was still showing.
	 */
	void changeTypeUI(ViewHolder holder, String userType) {
		Drawable img = null;
		if (userType.equals("0")) {
			img = context.getResources().getDrawable(R.color.bg_white);
		} else if (userType.equals("1")) {
			img = context.getResources().getDrawable(R.drawable.type_hospital);
		} else if (userType.equals("2")) {
			img = context.getResources().getDrawable(R.drawable.type_doctor);
		} else if (userType.equals("5")) {
			img = context.getResources().getDrawable(R.drawable.type_super);
		} else if (userType.equals("7")) {
			img = context.getResources().getDrawable(R.drawable.type_circle_host);
		} else if (userType.equals("9")) {
			img = context.getResources().getDrawable(R.drawable.type_official);
		}
		if (img != null) {
			// setCompoundDrawables draws using the drawable's existing bounds, so the bounds are
			// set to the minimum size first; otherwise the badge would have no size.
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		}
		// 设置图片到right的位置
		holder.nicknameText.setCompoundDrawables(null, null, img, null);
		/** 设置图片与文字的间隔 */
		holder.nicknameText.setCompoundDrawablePadding(10);

	}

	public void adapterDestroy(String postUser, int postIsAccept, int postIsQFA) {
		this.postUser = postUser;
		this.postIsAccept = postIsAccept;
		this.postIsQFA = postIsQFA;
	}

	// 局部刷新listview数据
	public void updateItemData(Comment comment, int position) {
		ListItemModel itemModel = new ListItemModel();
		itemModel.setType(TYPE_COMMENT);
		itemModel.setObject(comment);
		list.set(position, itemModel);
		DebugLog.debug("局部刷新handle item:", comment.toString() + "::ids:"
				+ position);
	}

	/**
	 * One listener class for all comment-row views, dispatching on the clicked view's id. holder
	 * is set only by the three-argument constructor, which getView uses for the like layout and
	 * the more-replies layout, the two cases below that read it.
	 */
	private class CommentClickListener implements OnClickListener {

		private Comment comment;
		ViewHolder holder;
		private int position;
		int praiseState;

		public CommentClickListener(Comment comment, int position) {
			this.comment = comment;
			this.position = position;
		}

		public CommentClickListener(ViewHolder holder, Comment comment,
				int position) {
			this.comment = comment;
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			// The user ID is read at click time, so a login made after the row was bound is
			// honored.
			userId = sharePre.getUserId();
			Intent intent;
			switch (v.getId()) {
			case R.id.forumDetail_circleImg_head: // 点击发表评论的用户的头像
				// 跳转到他人空间
				if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {// 如果没有网络!
					ToastUtils.showShortToast(context,
							context.getString(R.string.no_network));
					return;
				}
				intent = new Intent(context, PersonalSpaceActivity.class);
				// viewUserId is the current viewer; userId is the comment author whose space is
				// opened.
				intent.putExtra("viewUserId", userId);
				intent.putExtra("userId", comment.getUserId());// 评论者的id
				context.startActivity(intent);
				break;
			case R.id.ll_good_comment:
			case R.id.commentHandle_tv_praise:
				// An empty user ID means no one is logged in. The login screen is opened with last
				// = 5.
				if (userId.equals("")) {
					Intent it = new Intent(context, LoginSelectActivity.class);
					it.putExtra("last", 5);
					context.startActivity(it);
				} else {
					// Asks the server for the current like state first, then sends praiseState ACTION_SUPPORT
					// to add a like or ACTION_CANCEL to remove one. The server's GoodCount is written into
					// the model and the list is redrawn.
					CommentApi.getInstance(context).getCommentSupportState(
							postType, comment.getID(), userId,
							new CommentApi.ForumCallBack() {

								@Override
								public void forumCallBack(String result) {
									// Maps the server state to the action to send. A comment the
									// user has not yet supported gets ACTION_SUPPORT; otherwise
									// ACTION_CANCEL is sent.
									if (result.equals(CommentApi.STATE_NOT_SUPPORTED)) {
										isPraise = false;
										praiseState = CommentApi.ACTION_SUPPORT;
									} else {
										isPraise = true;
										praiseState = CommentApi.ACTION_CANCEL;
										holder.goodIcon
												.setImageResource(R.drawable.agreed);
									}

									// Both branches make the same request and differ only in the
									// icon shown afterwards. The new count comes from the
									// response's GoodCount, not from a local increment.
									if (isPraise) {
										// 取消点赞，支持数减一
										CommentApi.getInstance(context)
												.increaseSupport(
														postType,
														praiseState,
														comment.getID(),
														userId,
														new CommentApi.ForumCallBack() {
															@Override
															public void forumCallBack(
																	String result) {
																holder.goodIcon
																		.setImageResource(R.drawable.agree_un);
																isPraise = !isPraise;// 赋反

																// If the response is not JSON containing GoodCount,
																// the count stays as it was and no redraw happens,
																// although the icon has already been changed.
																try {
																	JSONObject jsonObject = new JSONObject(
																			result);
																	comment.setGoodCount(""
																			+ jsonObject
																					.getInt("GoodCount"));

																	DebugLog.debug(
																			"========",
																			""
																					+ jsonObject
																							.getInt("GoodCount"));

																	// Redraws every row, so commentGoodCountText picks
																	// up the new count written into the comment model.
																	notifyDataSetChanged();
																} catch (JSONException e) {
																	e.printStackTrace();
																}
															}
														});
									} else {
										// 点赞，支持数加一
										CommentApi.getInstance(context)
												.increaseSupport(
														postType,
														praiseState,
														comment.getID(),
														userId,
														new CommentApi.ForumCallBack() {
															@Override
															public void forumCallBack(
																	String result) {
																holder.goodIcon
																		.setImageResource(R.drawable.agreed);
																isPraise = !isPraise;// 赋反

																try {
																	JSONObject jsonObject = new JSONObject(
																			result);
																	comment.setGoodCount(""
																			+ jsonObject
																					.getInt("GoodCount"));
																	DebugLog.debug(
																			"========",
																			""
																					+ jsonObject
																							.getInt("GoodCount"));

																	notifyDataSetChanged();
																} catch (JSONException e) {
																	e.printStackTrace();
																}
															}
														});
									}
								}
							});
				}
				break;
			// Tapping the comment text or its reply area: the author gets the delete dialog for
			// the whole comment, others are sent to log in or to the reply screen.
			case R.id.forumDetail_tv_content:
			case R.id.ll_reply:
				if (userId.equals(comment.getUserId())) {
					new DelDialogView1(context, postType, comment, userId,
							 list, position, "delFirst").show();
				} else {
					if (userId.equals("")) {
						Intent it = new Intent(context, LoginSelectActivity.class);
						it.putExtra("last", 5);
						context.startActivity(it);
					} else {
						Intent it = new Intent(context,ReplyCommentNewActivity.class);
						it.putExtra("isCommentReply", true);
						it.putExtra("PostType", postType);
						it.putExtra("PostId", PostId);
						it.putExtra("TableInfoId", tableInfoId);
						it.putExtra("commentId", comment.getID());
						it.putExtra("atUserId", comment.getUserId());
						it.putExtra("atUserNickName",comment.getUserNickName());
						CountEvent countEvent = new CountEvent();
						countEvent.count = position;
						// Posts the row position on EventBus, so subscribers know which row the
						// new reply belongs to.
						EventBus.getDefault().post(countEvent);
						context.startActivity(it);
					}
				}
				break;
			case R.id.forumDetail_tv_reply:
				// Passes the comment object as an extra, which requires Comment to be Serializable
				// or Parcelable.
				context.startActivity(new Intent(context, ForumCommentActivity.class).putExtra(SECOND_COMMENT_KEY, comment)
						.putExtra("PostType", postType).putExtra("TableInfoId", tableInfoId));
				break;
			// Toggles the extra replies in place and records the choice in expandedReplyIds, so
			// getView restores it when the row is rebound.
			case R.id.ll_btn_more:
				if (expandedReplyIds.contains(comment.getID())) {
					expandedReplyIds.remove(comment.getID());
					holder.moreReplyLayout.setVisibility(View.GONE);
					holder.moreIcon
							.setBackgroundResource(R.drawable.icon_select_normal_arrow);
				} else {
					expandedReplyIds.add(comment.getID());
					holder.moreReplyLayout.setVisibility(View.VISIBLE);
					holder.moreIcon
							.setBackgroundResource(R.drawable.icon_down_up);
				}
				break;
			case R.id.comments_linear:
				if (userId.equals("")) {
					Intent it = new Intent(context, LoginSelectActivity.class);
					it.putExtra("last", 5);
					context.startActivity(it);
					return;
				}

				// The index tag set in addSecondReplyItem selects which sub-reply was tapped.
				Integer tag = (Integer) (v.getTag());
				SubReplies replies = comment.getSubReplies().get(tag);
				// Users get the delete dialog for their own reply; otherwise the reply screen
				// opens addressed to that reply's author, using the reply's comment ID.
				if (replies.getUserId().equals(userId)) {
					new DelDialogView1(context, postType, comment, userId, tag,
							"delSecond").show();
				} else {
					// 跳转
					Intent it = new Intent(context, ReplyCommentNewActivity.class);
					it.putExtra("isCommentReply", true);
					it.putExtra("PostType", postType);
					it.putExtra("PostId", PostId);
					it.putExtra("TableInfoId", tableInfoId);
					it.putExtra("commentId", replies.getCommentId());
					it.putExtra("atUserId", replies.getUserId());
					it.putExtra("atUserNickName",comment.getSubReplies().get(tag).getUserNickName());
					context.startActivity(it);
					
					CountEvent countEvent = new CountEvent();
					countEvent.count = position;
					EventBus.getDefault().post(countEvent);

				}

				break;
			default:
				break;
			}
		}

	}

	/**
	 * Must be called before any journal expand button is tapped, because the expand handler calls
	 * the listener directly.
	 */
	public void setSelectedListener(SelectedListener l) {
		listener = l;
	}

	SelectedListener listener;

	/**
	 * Intent extra key for the comment passed to ForumCommentActivity.
	 */
	public static final String SECOND_COMMENT_KEY = "Second_Comment_key";

	/**
	 * Receives the newly expanded journal position, or INVALIDATE (-1) when a journal is
	 * collapsed.
	 */
	public interface SelectedListener {
		public void onSelected(int position);
	}

	/**
	 * Asks for confirmation, then requests removal of the post. Once the callback returns, it
	 * waits 500ms and broadcasts "delete.post" with tableInfoId. The response text is not
	 * inspected before broadcasting.
	 */
	private void alertDelete() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.delete);
		builder.setMessage(R.string.confirm_delete);
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CommentApi.getInstance(context).removePost(
								String.valueOf(postType), tableInfoId, userId,
								new CommentApi.ForumCallBack() {

									@Override
									public void forumCallBack(String result) {
										// new Handler() binds to the calling thread's Looper, so
										// the callback must run on a thread that has one, such as
										// the main thread.
										new Handler().postDelayed(
												new Runnable() {
													@Override
													public void run() {
														Intent intent = new Intent();
														intent.setAction("delete.post");
														intent.putExtra(
																"tableInfoId",
																tableInfoId);
														context.sendBroadcast(intent);
													}
												}, 500);
									}
								});
					}
				});

		// Cancel does nothing beyond the dialog's own dismissal.
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}

	/**
	 * Listener for the full-width journal images. Bitmaps narrower than the screen are scaled up
	 * by aspect ratio: a 540x300 bitmap on a 1080px screen gets a height of 1080 / 540 * 300 = 600
	 * and an 8dp top margin. Wider bitmaps keep the maxWidth and adjustViewBounds sizing set in
	 * getView.
	 */
	private SimpleImageLoadingListener simpleImageLoading = new SimpleImageLoadingListener() {

		@Override
		public void onLoadingStarted(String arg0, View arg1) {
			super.onLoadingStarted(arg0, arg1);
		}

		@Override
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			super.onLoadingFailed(arg0, arg1, arg2);
		}

		@Override
		public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
			if (arg2 != null) {
				int width = screenWidth;
				if (arg2.getWidth() < width) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.width = width;
					params.height = (int) ((float) width / arg2.getWidth() * arg2
							.getHeight());
					params.setMargins(0, DisplayUtil.dipToPx(context, 8), 0, 0);
					arg1.setLayoutParams(params);
				}
			}
			super.onLoadingComplete(arg0, arg1, arg2);
		}
	};

	/**
	 * Listener for the 85dp thumbnails. It only calls the default behavior, because those views
	 * already have a fixed size.
	 */
	private SimpleImageLoadingListener simpleSmallImageLoading = new SimpleImageLoadingListener() {

		@Override
		public void onLoadingStarted(String arg0, View arg1) {
			super.onLoadingStarted(arg0, arg1);
		}

		@Override
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			super.onLoadingFailed(arg0, arg1, arg2);
		}

		@Override
		public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
			super.onLoadingComplete(arg0, arg1, arg2);
		}
	};

	/**
	 * Position of the single expanded journal row, or INVALIDATE (-1) when none is expanded. It is
	 * public, so callers can read or reset it.
	 */
	public int mExpandedMenuPos = INVALIDATE;
	private static final int INVALIDATE = -1;

	/**
	 * Holds the child views for every row type. Only the fields belonging to a row's own layout
	 * are filled; the rest stay null.
	 */
	private class ViewHolder {
		TextView titleText, contentText, createTimeText, numberText,
				expandButton;

		public CircleImageView headImg;
		private LinearLayout goodLayout, moreLayout;
		private ImageView goodIcon, acceptIcon, adsImage, moreIcon;
		private TextView nicknameText, timeText, commentContentText,
				commentGoodCountText, replyText, hospitalText,
				commentDeleteText, forumDeleteText;
		private LinearLayout extraLayout, replyLayout, imageGrid,
				moreReplyLayout;
		public TextView infoText, goodCountText, seenCountText, replyCountText;
		public View dottedLine;
		public LinearLayout imgContainer;// journal
		private MyGridView gridView;// 评论区域的gridview

		private LinearLayout llReply;// 评论的的根节点

		ForumDetailPicAdapter picAdapter;
	}

	ArrayList<String> imList = new ArrayList<String>();

	/**
	 * Reads imgList when clicked, so the viewer shows the image URLs of the expanded journal most
	 * recently bound, opened at the tapped image's index tag.
	 */
	private class PictureClickListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			Integer tag = (Integer) (arg0.getTag());
			Intent intent = new Intent(context, PictureShowActivity.class);
			intent.putExtra("currentIndex", tag);
			intent.putStringArrayListExtra("imageUrls", imgList);
			context.startActivity(intent);
		}
	}

}

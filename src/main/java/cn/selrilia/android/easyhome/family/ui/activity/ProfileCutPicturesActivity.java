/*
 * Lets the user crop a square picture from a local image file and send it. rend decodes the file
 * named in the intent into a fixed 10:10 crop view, shrinking large images and enlarging small
 * ones. Rotate turns the image 90 degrees, and cut stores the cropped bitmap and previews it. Send
 * writes that bitmap as JPEG to the application's user image path, posts an upload request on
 * EventBus and closes the screen. croppedImage links cut and send, so send refuses until a cut has
 * been made.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cc.zuv.android.wspace.widget.cropper.CropImageView;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.util.UIProgressUtil;

import com.lanratra.android.common.event.EventUploadFileReq;
import com.lanratra.android.common.persist.User;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProfileCutPicturesActivity extends UBaseActivity
{

	private Context context = this;


	@Override
	public void prev(Bundle savedInstanceState)
	{
		super.prev(savedInstanceState);
		// Must come before setContentView, since a window feature can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_profilecutpictures);
		application = (MyKidApplication) getApplication();
		// user may be null; saveBitmap then skips the upload request.
		user = application.getUser_2();

	}


	private static final String ASPECT_RATIO_X = "ASPECT_RATIO_X",
			ASPECT_RATIO_Y = "ASPECT_RATIO_Y";


	private static final int DEFAULT_ASPECT_RATIO_VALUES = 10, ROTATE_NINETY_DEGREES = 90;


	private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES,
			mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;


	/**
	 * The ratio survives recreation under these keys, and onRestoreInstanceState reads the same
	 * keys back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putInt(ASPECT_RATIO_X, mAspectRatioX);
		savedInstanceState.putInt(ASPECT_RATIO_Y, mAspectRatioY);
	}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		mAspectRatioX = savedInstanceState.getInt(ASPECT_RATIO_X);
		mAspectRatioY = savedInstanceState.getInt(ASPECT_RATIO_Y);
	}


	private CropImageView civ_cutpicture_cropimageview; // 手动剪切


	private Button bt_cutpicture_rotating, bt_cutpicture_cut, bt_cutpicture_send;


	private ImageView img_cutpicture_picture;


	@Override
	public void find()
	{

		civ_cutpicture_cropimageview = (CropImageView) findViewById(R.id.civ_cutpicture_cropimageview);
		img_cutpicture_picture = (ImageView) findViewById(R.id.img_cutpicture_picture);
		bt_cutpicture_rotating = (Button) findViewById(R.id.bt_cutpicture_rotating);
		bt_cutpicture_cut = (Button) findViewById(R.id.bt_cutpicture_cut);
		bt_cutpicture_send = (Button) findViewById(R.id.bt_cutpicture_send);
	}


	private View.OnClickListener listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.bt_cutpicture_rotating:
				civ_cutpicture_cropimageview.rotateImage(ROTATE_NINETY_DEGREES);
				break;
			case R.id.bt_cutpicture_cut:
				// This is the only place croppedImage is set, so cut must happen before send.
				croppedImage = civ_cutpicture_cropimageview.getCroppedImage();
				img_cutpicture_picture.setImageBitmap(croppedImage);

				break;
			case R.id.bt_cutpicture_send:
				if (croppedImage != null) {
					// saveBitmap cancels this indicator on both success and failure.
					UIProgressUtil.showProgress(context);
					saveBitmap(croppedImage);
				} else {
					Toast.makeText(context, "请先截取头像", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};


	@Override
	public void bind()
	{

		bt_cutpicture_rotating.setOnClickListener(listener);
		bt_cutpicture_cut.setOnClickListener(listener);
		bt_cutpicture_send.setOnClickListener(listener);
	}


	private MyKidApplication application;


	private User user;


	private String localimageUrl, mylogoid = "";


	private int localimageType = 0;


	@Override
	public void rend()
	{

		civ_cutpicture_cropimageview.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES,
				DEFAULT_ASPECT_RATIO_VALUES);
		civ_cutpicture_cropimageview.setFixedAspectRatio(true);

		{
			localimageUrl = getIntent().getStringExtra("localimageUrl");
			localimageType = getIntent().getIntExtra("localimageType", 0);
			mylogoid = getIntent().getStringExtra("mylogoid");
		}
		// Only types 801 and 802 load an image; any other value, including the default 0, leaves
		// the crop view empty.
		switch (localimageType) {
		case 801:
		case 802:
			if (localimageUrl != null) {
				File filePath = new File(localimageUrl);
				if (filePath.exists()) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;// 设置为true,可以读出图片幅度宽高,但不把图片加载到内存中..
					BitmapFactory.decodeFile(localimageUrl, options);
					int imageWidth = options.outWidth;
					int imageHeight = options.outHeight;
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inPreferredConfig = Bitmap.Config.RGB_565;
					opt.inPurgeable = true;
					opt.inInputShareable = true;
					// 缩放系数
					if (imageWidth > 720 || imageHeight > 1280) {
						// Integer division picks the larger whole ratio. Example: 2880x1280 gives
						// 4 and 1, so inSampleSize is 4 and the decode is about 720x320; 1000x1000
						// gives 1 and 0, so it loads at full size.
						int width_Multiple = imageWidth / 720;
						int height_Multiple = imageHeight / 1280;
						if (width_Multiple >= height_Multiple) {
							opt.inSampleSize = width_Multiple;
						} else {
							opt.inSampleSize = height_Multiple;
						}
					}
					try {
						fileInput = new FileInputStream(localimageUrl);
						bitmap = BitmapFactory.decodeStream(fileInput, null, opt);
						// 宽高都小于500时按整数倍放大到接近1000
						Bitmap mBitmap;
						// imageWidth and imageHeight are the original bounds, not the decoded
						// size. This matches only because images under 500 px never take the
						// sampling branch above. An unreadable image leaves outWidth at 0 or -1,
						// and is then passed on unscaled.
						if (bitmap != null && imageWidth > 0 && imageHeight > 0
								&& imageWidth < 500 && imageHeight < 500) {
							// Example: 300x200 gives 3 and 5; the smaller, 3, yields 900x600, so
							// neither side exceeds 1000.
							int widthMultiple = 1000 / imageWidth;
							int heightMultiple = 1000 / imageHeight;
							// 取较小的放大系数
							int multiple;
							if (widthMultiple >= heightMultiple) {
								multiple = heightMultiple;
							} else {
								multiple = widthMultiple;
							}
							mBitmap = zoomDrawable(bitmap, imageWidth, imageHeight, multiple);
						} else {
							mBitmap = bitmap;
						}
						civ_cutpicture_cropimageview.setImageBitmap(mBitmap);
					} catch (FileNotFoundException e) {
						toast("图片没有找到");
					}
				} else {
					toast("图片不存在");
				}
			}
			break;
		}
	}


	/**
	 * Scales both axes by the same whole factor with filtering. oldWidth and oldHeight must not
	 * exceed the bitmap's size, or createBitmap throws IllegalArgumentException.
	 */
	private Bitmap zoomDrawable(Bitmap bitmap, int oldWidth, int oldHeight, int multiple)
	{
		Matrix matrix = new Matrix();
		matrix.postScale(multiple, multiple); // 长和宽放大缩小的比例
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, true);
		return newbmp;
	}


	private FileInputStream fileInput = null;


	private Bitmap bitmap = null;


	@Override
	public void destroy()
	{
		// Frees the pixel memory of the decoded image once the screen closes.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}


	@Override
	public void post()
	{

	}


	// 裁剪完成的图片
	private Bitmap croppedImage;


	String mylogo = "";


	// 保存图片
	public void saveBitmap(Bitmap bm)
	{
		// The JPEG at quality 90 replaces any earlier picture at this path. The upload request
		// names the same path, so the file is fully written and closed before the event is posted.
		mylogo = application.getUserImageFilePath();
		// 将图片写入
		File f = new File(mylogo);
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();

			// With no user, no upload is requested, yet the screen still closes as on success.
			if (user != null) {
				EventUploadFileReq eventUploadFileReq = new EventUploadFileReq();
				eventUploadFileReq.setUserId(user.getUserId());
				eventUploadFileReq.setEventId(mylogoid);
				eventUploadFileReq.setFileType(1);
				List<String> mlist = new ArrayList<>();
				mlist.add(mylogo);
				eventUploadFileReq.setFilePaths(mlist);
				EventBus.getDefault().post(eventUploadFileReq);
			}
			UIProgressUtil.cancelProgress();
			finish();
		} catch (FileNotFoundException e) {
			UIProgressUtil.cancelProgress();
			e.printStackTrace();
			Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			UIProgressUtil.cancelProgress();
			e.printStackTrace();
			Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
		}
	}
}

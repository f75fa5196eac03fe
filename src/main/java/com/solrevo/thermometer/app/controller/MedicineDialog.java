/*
 * Shows two medicine lists in a dialog with two tabs and opens MedicineActivity for a tapped
 * entry. Only one list is visible at a time. onCreate inflates the layout, then findViews binds
 * the views and wires item clicks, and then initViews sizes the window, selects tab C and attaches
 * one MedicineAdapter per list. findViews has to run first because initViews reads the fields it
 * sets. Tab clicks swap the visible list and recolor the tabs, and a tap on a row starts the
 * activity only when a card matching the medicine's name is found.
 */
package com.solrevo.thermometer.app.controller;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solrevo.thermometer.app.BaseDataManager;
import com.solrevo.thermometer.app.R;
import com.solrevo.thermometer.app.model.Medicine;
import com.solrevo.thermometer.app.model.MedicineCard;
import com.solrevo.thermometer.app.util.OperateHardware;

import java.util.List;

/**
 * The dialog is its own listener for both kinds of event: onClick handles the two tab buttons and
 * onItemClick handles rows of both lists.
 */
public class MedicineDialog extends Dialog implements android.view.View.OnClickListener, AdapterView.OnItemClickListener {

	private Context context;
	private Button btnTabC;
	private Button btnTabW;
	private Button btnDeadLineC;
	private Button btnDeadLineW;
	private ListView lvC;
	private ListView lvW;
	/**
	 * These lists back tab C and tab W. The adapters and onItemClick read these same references,
	 * so a position from either list view indexes the matching list here.
	 */
	private List<Medicine> listC;
	private List<Medicine> listW;
	private static final String TAG = "MedicineDialog";
	
	/**
	 * Only stores the arguments; the views don't exist until onCreate runs.
	 */
	public MedicineDialog(Context context, List<Medicine> listC, List<Medicine> listW) {
		super(context);
		this.context = context;
		this.listC = listC;
		this.listW = listW;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This must come before setContentView, because window features can't be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_medicine);
		
		findViews();
		initViews();
	}
	
	private void findViews() {
		btnTabC = (Button) findViewById(R.id.dialog_medicine_tab_cmedicine);
		btnTabW = (Button) findViewById(R.id.dialog_medicine_tab_wmedicine);
		btnDeadLineC = (Button) findViewById(R.id.dialog_medicine_tab_cmedicine_deline);
		btnDeadLineW = (Button) findViewById(R.id.dialog_medicine_tab_wmedicine_deline);
		lvC = (ListView) findViewById(R.id.dialog_medicine_listview_cmedicine);
		lvW = (ListView) findViewById(R.id.dialog_medicine_listview_wmedicine);
		// One listener serves both lists; onItemClick tells them apart by the list view's id.
		lvC.setOnItemClickListener(this);
		lvW.setOnItemClickListener(this);
	}
	
	private void initViews() {
		/*
		 * ---------------------- set dialog size -------------------------
		 */
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// The window is sized from the screen: on a 1080 x 1920 screen this gives 972 x 1536 px,
		// with the casts dropping any fraction.
		p.width = (int) (OperateHardware.getSreenWidth(context) * 0.90); // dialog
																		// width
		p.height = (int) (OperateHardware.getSreenHeight(context) * 0.80); // dialog
																		// height
		dialogWindow.setAttributes(p);
		/*
		 * ---------------------- end (set dialog size) -------------------------
		 */
		
		tabCMedicineClicked();
		// Tab C has already been selected just above, so the dialog opens on list C; from here on,
		// tab clicks go through onClick.
		btnTabC.setOnClickListener(this);
		btnTabW.setOnClickListener(this);
		// Each list view gets its own adapter over the list object passed to the constructor.
		lvC.setAdapter(new MedicineAdapter(listC));
		lvW.setAdapter(new MedicineAdapter(listW));
	}
	
	@Override
	public void onClick(View view) {
		// Clicks on views other than the two tab buttons are ignored.
		if(view.getId() == R.id.dialog_medicine_tab_cmedicine) {
			tabCMedicineClicked();
		} else if(view.getId() == R.id.dialog_medicine_tab_wmedicine) {
			tabWMedicineClicked();
		}

	}
	
	/**
	 * Highlights tab C and its companion button in light blue and greys tab W. It then shows list
	 * C and removes list W from layout with GONE; tabWMedicineClicked is its mirror image.
	 */
	private void tabCMedicineClicked() {
		btnTabC.setTextColor(context.getResources().getColor(R.color.light_blue));
		btnDeadLineC.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
		btnTabW.setTextColor(context.getResources().getColor(R.color.light_grey));
		btnDeadLineW.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
		lvC.setVisibility(View.VISIBLE);
		lvW.setVisibility(View.GONE);
	}
	
	private void tabWMedicineClicked() {
		btnTabW.setTextColor(context.getResources().getColor(R.color.light_blue));
		btnDeadLineW.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
		btnTabC.setTextColor(context.getResources().getColor(R.color.light_grey));
		btnDeadLineC.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
		lvC.setVisibility(View.GONE);
		lvW.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Adapter over one medicine list. As an inner class it can inflate rows with the dialog's
	 * context.
	 */
	class MedicineAdapter extends BaseAdapter {

		private List<Medicine> mMedicineList;
		public MedicineAdapter(List<Medicine> list) {
			this.mMedicineList = list;
		}
		@Override
		public int getCount() {
			return mMedicineList.size();
		}

		@Override
		public Object getItem(int position) {
			return mMedicineList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, so ids follow list order rather than identifying a
			// medicine.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is, and only its two texts are reset below; a new row
			// is inflated without a parent.
			if(convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.dialog_medicine_list_item, null);
			} 
			TextView tvName = (TextView) convertView.findViewById(R.id.dialog_medicine_list_item_name);
			TextView tvAttention = (TextView) convertView.findViewById(R.id.dialog_medicine_list_item_attention);
			Medicine arraItem = mMedicineList.get(position);

			/*
			 * set attributes to widgets
			 */
			tvName.setText(arraItem.getName());
			tvAttention.setText(arraItem.getUsage());
			
			return convertView;
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
		
		Intent intent = new Intent(context, MedicineActivity.class);
		Medicine medicine;
		// The list view's id decides which backing list the position indexes.
		if(listView.getId() == R.id.dialog_medicine_listview_cmedicine)
			medicine = listC.get(position);
		else 
			medicine = listW.get(position);
		
		Log.v(TAG, "size：" + listC.size() + "  ..");
		Log.v(TAG, "position：" + position + "  ..");
		Log.v(TAG, "name：" + medicine.getName() + "  ..");
		Log.v(TAG, "attention：" + medicine.getUsage() + "  ..");
		
		// The tapped medicine is matched to a card by name, and the Medicine sent on is then
		// reloaded by the card's name, replacing the tapped object. When no card matches, the tap
		// does nothing.
		MedicineCard medicineCard = BaseDataManager.getInstance(context)
				.getMedicineColdCardByName(medicine.getName());
		if (medicineCard != null) {
			medicine = BaseDataManager.getInstance(context).getMedicineColdByName(
					medicineCard.getName());
			Bundle bundle = new Bundle();
			// MedicineActivity receives both objects as serializable extras under these two keys.
			bundle.putSerializable("Medicine", medicine);
			bundle.putSerializable("MedicineCard", medicineCard);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}
	
}

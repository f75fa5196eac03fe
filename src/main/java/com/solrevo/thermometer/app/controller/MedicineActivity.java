/*
 * Shows one medicine's details, taken from the Medicine and MedicineCard objects in the starting
 * intent's extras. onCreate reads both extras and the full card list, sets the bar title from the
 * card, then finds and fills the views. initViews builds the usage, basic-info and attention
 * texts, with addn and an inline loop putting numbered items on their own lines, and picks the
 * picture by the card's position in the list.
 */
package com.solrevo.thermometer.app.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrevo.thermometer.app.AppContext;
import com.solrevo.thermometer.app.BaseDataManager;
import com.solrevo.thermometer.app.R;
import com.solrevo.thermometer.app.model.Medicine;
import com.solrevo.thermometer.app.model.MedicineCard;
import com.flurry.android.FlurryAgent;

import java.util.List;

public class MedicineActivity extends MenuActivity {
	
	private View mContentView;
	
	private Medicine mMedicine;
	private MedicineCard mMedicineCard;
	private TextView medicineBasicTv;
	private TextView medicineUsageTv;
    private TextView medicineAttention;
    private ImageView medicineImg;

    private BaseDataManager bdm;
    
	/**
	 * Pictures in the same order as the card list from BaseDataManager: the card at position i
	 * shows mImg[i], so twelve positions are covered.
	 */
	private int [] mImg = {R.drawable.bfn,R.drawable.blt,R.drawable.tnl,R.drawable.tn,
			R.drawable.fbd,R.drawable.tq,R.drawable.ml,R.drawable.ml2,R.drawable.xetrs,R.drawable.bme,R.drawable.xyt,R.drawable.mdx};
	private List<MedicineCard> medicineCardList = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
 	 	mContentView = LayoutInflater.from(getApplicationContext()).inflate(
 			R.layout.activity_medicine_info,null);
 	 	 
 	 	mContext = this;
 	 	 
 	 	Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// Both extras are needed, because the title and every text are built from them.
		mMedicine = (Medicine) bundle.getSerializable("Medicine");
		mMedicineCard = (MedicineCard)bundle.getSerializable("MedicineCard");
		
		 bdm = BaseDataManager.getInstance(this);
		 medicineCardList = bdm.getAllMedicineCard();
 	 	setMenu(mContentView);
 	 	findViews();
 	 	initViews();

	}
	
	private void setMenu(View mContentView)
	{
		LoadMenu(mContentView);
		setSlideDrawableBack();
		setBarName(mMedicineCard.getName());
		setTouch();
	}
	
	private void initViews() {

		String title1 = getResources().getString(R.string.medicinea_adapter);
		String title2 = getResources().getString(R.string.medicinea_comname);
		String title3 = getResources().getString(R.string.medicinea_comment);
		// The comment text has the literal prefix written in the code removed wherever it appears.
		medicineUsageTv.setText(title1+mMedicineCard.getAdapter()+"\n"+
	                            title2+mMedicineCard.getComName()+"\n"+
								title3+mMedicineCard.getComment().replace("评价：",""));
		
		String[] medicineInfoTitle = getResources().getStringArray(R.array.medicinea_basicinfo);
		// Kept in the same order as the medicinea_basicinfo titles, since entry i is printed under
		// title i; taboo, untoward effects and adapted diseases also get numbered-item line
		// breaks.
		String[] medicineInfo = new String[]{mMedicine.getIngredient(),
				addn(mMedicine.getTaboo()),mMedicine.getIntendPepole(),addn(mMedicine.getUntowardEffect()),mMedicine.getUsage(),
				addn(mMedicine.getAdaptDisease()),mMedicine.getAdvantage(),mMedicine.getShortcoming()};
		for(int i = 0 ; i < medicineInfo.length; i++ )
		{
			// Missing or empty entries are skipped along with their title; each other entry is
			// appended as one line.
			if(medicineInfo[i] !=null&& !medicineInfo[i].equals(""))
					medicineBasicTv.setText(medicineBasicTv.getText().toString()+	
			                               medicineInfoTitle[i]+medicineInfo[i]+"\n");
		}

		// Each earlier insertion shifts later positions by one, hence the count of breaks made
		StringBuilder sbAttention = new StringBuilder(mMedicine.getAttention());
		int inserted = 0;
		for (int i = 2; i <= 20; i++) {
			// Positions come from the unchanged original text, and only the first occurrence of
			// each marker is used.
			if(mMedicine.getAttention().indexOf(String.valueOf(i)+"、")!=-1){
				 // Example: in "1、a2、b3、c", the marker "2、" at index 3 gets a break at 3. The
				 // marker "3、" is at 6 in the original text but at 7 in the builder, so 6 + 1 is
				 // used.
				 sbAttention.insert(mMedicine.getAttention().indexOf(String.valueOf(i)+"、")+inserted++, '\n');
			 }
		}
		medicineAttention.setText(sbAttention);

		// The first card matching both name and common name picks the picture; with no match, the
		// image view is left as it was.
		for(int i =0 ;i<medicineCardList.size();i++){
			if(mMedicine.getName().equals(medicineCardList.get(i).getName())
					&&mMedicine.getComName().equals(medicineCardList.get(i).getComName())){
				medicineImg.setImageResource(mImg[i]);
				break;
			}
		}
	}

	private void findViews() {
		 medicineBasicTv = (TextView) mContentView.findViewById(R.id.medicine_info_basic);
		 medicineUsageTv = (TextView) mContentView.findViewById(R.id.medicine_usage);
         medicineAttention = (TextView) mContentView.findViewById(R.id.medicine_info_attention);
         medicineImg = (ImageView) mContentView.findViewById(R.id.medicine_img);
	}
	
	// Puts a line break before each numbered item (2 to 20)
	public String addn(String str){
		// A missing value stays missing, for the caller's null check.
		if (str == null) {
			return null;
		}
		// Full-width periods become ASCII, so one "i." search catches both forms.
		String s = str.replace("．", ".");
		StringBuilder sbstr = new StringBuilder(s);
		// Searches run on the builder itself, so positions already include earlier breaks, and
		// only the first occurrence of each pattern gets one. For example, "1.a2.b" becomes
		// "1.a\n2.b".
		for (int i = 2; i <= 20; i++) {
			if(sbstr.indexOf(String.valueOf(i)+".")!=-1){
			     sbstr.insert(sbstr.indexOf(String.valueOf(i)+"."), '\n');
			}
			if(sbstr.indexOf(String.valueOf(i)+"、")!=-1){
			     sbstr.insert(sbstr.indexOf(String.valueOf(i)+"、"), '\n');
			}
			if(sbstr.indexOf("（"+String.valueOf(i)+"）")!=-1){
			     sbstr.insert(sbstr.indexOf("（"+String.valueOf(i)+"）"), '\n');
			}
		}
		 return sbstr.toString();
	}
	

    @Override
    protected void onStart() {
        super.onStart();
        // Registers this screen with AppContext each time it becomes visible; onStop ends the
        // analytics session.
        AppContext.addActivity(this);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}

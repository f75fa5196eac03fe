/*
 * Loads reference data from asset files into static lists and maps and serves lookups on them
 * through one shared instance. The constructor fills the three age-group analysis maps, the
 * disease list and the three symptom lists. The medicine, medicine-card and cold-medicine
 * collections are filled by their getters the first time they are found empty. JSON sources are
 * read through JsonFileUtil.parseAnalysisData, while symptoms and cold medicines come from
 * DOM-parsing featuremap.xml and medicine_cold.xml. Symptom ids and names are translated per age
 * group: ages up to 3 count as baby, up to 18 as children, the rest as adult.
 */
package com.solrevo.thermometer.app;

import android.content.Context;
import android.util.Log;

import com.solrevo.thermometer.app.model.Disease;
import com.solrevo.thermometer.app.model.Medicine;
import com.solrevo.thermometer.app.model.MedicineCard;
import com.solrevo.thermometer.app.model.SymptomItem;
import com.solrevo.thermometer.app.util.JsonFileUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BaseDataManager {
	private static final String TAG = BaseDataManager.class.getSimpleName();
	private final static String MEDICINE_FILE = "medicine";
	private final static String DISEASE_FILE = "disease";
	private final static String BABY_ANALYSIS_FILE = "analysis_baby";
	private final static String CHILDREN_ANALYSIS_FILE = "analysis_children";
	private final static String ADUILT_ANALYSIS_FILE = "analysis_aduilt";
	private final static String MEDICINE_COLD_FILE = "medicine_cold";
	private final static String MEDICINE_CARD_FILE = "medicine_card";
	private final static String MEDICINE_COLD_CARD_FILE = "medicine_cold_card";

	private static List<Disease> dieaseList;
	private static List<Medicine> medicineList = new ArrayList<Medicine>();
	private static List<MedicineCard> medicineCardList = new ArrayList<MedicineCard>();
	private static List<Medicine> medicineColdList = new ArrayList<Medicine>();
	private static List<MedicineCard> medicineColdCardList = new ArrayList<MedicineCard>();
	private static List<SymptomItem> babySympt = new ArrayList<SymptomItem>();
	private static List<SymptomItem> childrenSympt = new ArrayList<SymptomItem>();
	private static List<SymptomItem> aduiltSympt = new ArrayList<SymptomItem>();
	private static Map<String, List<Medicine>> babyColdMed = new HashMap<String, List<Medicine>>();
	private static Map<String, List<Medicine>> childrenColdMed = new HashMap<String, List<Medicine>>();
	private static Map<String, List<Medicine>> aduiltColdMed = new HashMap<String, List<Medicine>>();

	/**
	 * Guards initAnalysisData; the lock belongs to the instance, while the maps it fills are
	 * static.
	 */
	private Object lock = new Object();
	private Context context;
	private static BaseDataManager manager = null;

	/**
	 * The Context passed on the first call is kept and used for every later asset read; contexts
	 * passed afterwards are ignored.
	 */
	public static BaseDataManager getInstance(Context context) {
		if (manager == null) {
			manager = new BaseDataManager(context);
		}
		return manager;
	}

	/**
	 * The context field is assigned first because every init call below reads assets through it.
	 */
	private BaseDataManager(Context cont) {
		context = cont;
		initBabyAnalysis(context);
		initChildrenAnalysis(context);
		initAduiltAnalysis(context);
		initDieaseData();
		initSymptomsByAge("Baby", babySympt);
		initSymptomsByAge("Children", childrenSympt);
		initSymptomsByAge("Aduilt", aduiltSympt);
	}

	/**
	 * Each array entry must carry name, comName, adapter and comment. A JSONException stops the
	 * loop and leaves the cards read so far in holder. Because the getters reload only when the
	 * list is empty, a partly filled list is never reloaded.
	 */
	private void initMedicineCard(List<MedicineCard> holder, String fileName) {
		JSONArray datas = JsonFileUtil.parseAnalysisData(context, fileName);
		try {
			for (int i = 0; i < datas.length(); i++) {
				MedicineCard medCard = new MedicineCard();
				JSONObject obj = datas.getJSONObject(i);
				medCard.setName(obj.getString("name"));
				medCard.setComName(obj.getString("comName"));
				medCard.setAdapter(obj.getString("adapter"));
				medCard.setComment(obj.getString("comment"));
				holder.add(medCard);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The returned list is the shared static one, so a change made by one caller is seen by every
	 * later caller.
	 */
	public List<MedicineCard> getAllMedicineCard() {
		if (medicineCardList.isEmpty()) {
			initMedicineCard(medicineCardList, MEDICINE_CARD_FILE);
		}
		return medicineCardList;
	}

	/**
	 * Matches exactly and case-sensitively without trimming; returns the first card with that
	 * name, or null when none matches.
	 */
	public MedicineCard getMedicineCardByName(String name) {
		MedicineCard ret = null;
		if (medicineCardList.isEmpty()) {
			initMedicineCard(medicineCardList, MEDICINE_CARD_FILE);
		}
		for (MedicineCard card : medicineCardList) {
			if (card.getName().equals(name)) {
				ret = card;
				break;
			}
		}

		return ret;
	}

	public List<MedicineCard> getAllMedicineColdCard() {
		if (medicineColdCardList.isEmpty()) {
			initMedicineCard(medicineColdCardList, MEDICINE_COLD_CARD_FILE);
		}
		return medicineColdCardList;
	}

	/**
	 * Unlike getMedicineCardByName, both names are trimmed before comparing, and every card
	 * checked is logged.
	 */
	public MedicineCard getMedicineColdCardByName(String name) {
		MedicineCard ret = null;
		if (medicineColdCardList.isEmpty()) {
			initMedicineCard(medicineColdCardList, MEDICINE_COLD_CARD_FILE);
		}
		for (MedicineCard card : medicineColdCardList) {
			Log.i(TAG, card.getName() + "        " + name);
			if (card.getName().trim().equals(name.trim())) {
				ret = card;
				break;
			}
		}

		return ret;
	}

	/**
	 * Only name and comName are required; every other field is set only when its key is present,
	 * so a missing key leaves that field as a new Medicine has it.
	 */
	private void initMedicineData(List<Medicine> holder, String fileName) {
		JSONArray datas = JsonFileUtil.parseAnalysisData(context, fileName);
		try {
			for (int i = 0; i < datas.length(); i++) {
				Medicine medicine = new Medicine();
				JSONObject obj = datas.getJSONObject(i);
				medicine.setName(obj.getString("name"));
				medicine.setComName(obj.getString("comName"));
				if (obj.has("intendPepole")) {
					medicine.setIntendPepole(obj.getString("intendPepole"));
				}
				if (obj.has("ingredient")) {
					medicine.setIngredient(obj.getString("ingredient"));
				}
				if (obj.has("adaptDisease")) {
					medicine.setAdaptDisease(obj.getString("adaptDisease"));
				}
				if (obj.has("usage")) {
					medicine.setUsage(obj.getString("usage"));
				}
				if (obj.has("untowardEffect")) {
					medicine.setUntowardEffect(obj.getString("untowardEffect"));
				}
				if (obj.has("taboo")) {
					medicine.setTaboo(obj.getString("taboo"));
				}
				if (obj.has("attention")) {
					medicine.setAttention(obj.getString("attention"));
				}
				if (obj.has("advantage")) {
					medicine.setAdvantage(obj.getString("advantage"));
				}
				if (obj.has("shortcoming")) {
					medicine.setShortcoming(obj.getString("shortcoming"));
				}

				holder.add(medicine);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public List<Medicine> getAllMedicineCold() {
		if (medicineColdList.isEmpty()) {
			initMedicineData(medicineColdList, MEDICINE_COLD_FILE);
		}
		return medicineColdList;
	}

	/**
	 * A null or empty name returns null without loading anything. The loop does not stop at a
	 * match, so with duplicate names the last one wins.
	 */
	public Medicine getMedicineColdByName(String name) {
		Medicine tempM = null;
		if (name == null || name.equals("")) {
			return tempM;
		}
		if (medicineColdList.isEmpty()) {
			initMedicineData(medicineColdList, MEDICINE_COLD_FILE);
		}
		for (Medicine m : medicineColdList) {
			if (m.getName().trim().equals(name.trim())) {
				tempM = m;
			}
		}
		return tempM;
	}

	public List<Medicine> getAllMedicine() {
		if (medicineList.isEmpty()) {
			initMedicineData(medicineList, MEDICINE_FILE);
		}
		return medicineList;
	}

	/**
	 * Only the argument is trimmed here, so a stored name with surrounding spaces never matches.
	 */
	public Medicine getMedicineByName(String name) {
		Medicine tempM = null;
		if (name == null || name.equals("")) {
			return tempM;
		}
		if (medicineList.isEmpty()) {
			initMedicineData(medicineList, MEDICINE_FILE);
		}
		for (Medicine m : medicineList) {
			if (m.getName().equals(name.trim())) {
				tempM = m;
			}
		}
		return tempM;
	}

	/**
	 * Always replaces dieaseList with a new list. The fields id, name, incident and desc are
	 * required and the rest are optional. A JSONException keeps the entries parsed before it.
	 */
	private void initDieaseData() {
		dieaseList = new ArrayList<Disease>();
		JSONArray datas = JsonFileUtil.parseAnalysisData(context, DISEASE_FILE);
		try {
			for (int i = 0; i < datas.length(); i++) {
				Disease diease = new Disease();
				JSONObject obj = datas.getJSONObject(i);
				diease.setId(obj.getInt("id"));
				diease.setName(obj.getString("name"));
				diease.setIncident(obj.getInt("incident"));
				diease.setDesc(obj.getString("desc"));
				if (obj.has("incidentCrowd")) {
					diease.setIncidentCrowd(obj.getString("incidentCrowd"));
				}
				if (obj.has("incidentSeason")) {
					diease.setIncidentSeason(obj.getString("incidentSeason"));
				}
				if (obj.has("commonSymptom")) {
					diease.setCommonSymptom(obj.getString("commonSymptom"));
				}
				if (obj.has("treatment")) {
					diease.setTreatment(obj.getString("treatment"));
				}
				if (obj.has("precautionarMeasures")) {
					diease.setPrecautionarMeasures(obj
							.getString("precautionarMeasures"));
				}
				if (obj.has("prognosisMeasures")) {
					diease.setPrognosisMeasures(obj
							.getString("prognosisMeasures"));
				}
				dieaseList.add(diease);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Never reloads; the list is built once by the constructor, so a failed parse leaves it short
	 * for the rest of the process.
	 */
	public List<Disease> getDieases() {
		return dieaseList;
	}

	/**
	 * Returns the first disease whose name matches exactly; a null or empty name returns null.
	 */
	public Disease getDieaseByName(String name) {
		if (name == null || name.equals("")) {
			return null;
		}
		for (Disease disease : dieaseList) {
			if (disease.getName().equals(name)) {
				return disease;
			}
		}
		return null;
	}

	/**
	 * Linear search that returns the first disease with that id, or null when no id matches.
	 */
	public Disease getDieaseById(int id) {
		Disease d = null;
		for (Disease disease : dieaseList) {
			if (disease.getId() == id) {
				d = disease;
				break;
			}
		}
		return d;
	}

	// Maps the comma-joined feature ids to "mainDiseases|otherDiseases".
	private void initAnalysisData(Map<String, String> holder, String fileName) {
		// Fills holder only while it is empty, so calling again on a loaded map adds nothing.
		// Example: an entry with faeatures [1,4,7], mainDiseases [A,B] and otherDiseases [C] is
		// stored as "1,4,7" -> "A,B|C", and an empty otherDiseases gives "A,B|". When two entries
		// have the same feature list, the later one overwrites the earlier.
		synchronized (lock) {
			try {
				if (holder == null || holder.isEmpty()) {
					JSONArray datas = JsonFileUtil.parseAnalysisData(context,
							fileName);
					for (int i = 0; i < datas.length(); i++) {
						JSONObject obj = datas.getJSONObject(i);
						StringBuilder featureKey = new StringBuilder();
						JSONArray features = obj.getJSONArray("faeatures");
						for (int k = 0; k < features.length(); k++) {
							if (k == features.length() - 1) {
								featureKey.append(features.getInt(k));
							} else {
								featureKey.append(features.getInt(k)).append(
										",");
							}
						}
						StringBuilder diseases = new StringBuilder();
						JSONArray hDieases = obj
								.getJSONArray("mainDiseases");
						for (int k = 0; k < hDieases.length(); k++) {
							if (k == hDieases.length() - 1) {
								diseases.append(hDieases.getString(k));
							} else {
								diseases.append(hDieases.getString(k)).append(
										",");
							}
						}
						StringBuilder lDiseases = new StringBuilder();
						JSONArray lDieases = obj
								.getJSONArray("otherDiseases");
						for (int k = 0; k < lDieases.length(); k++) {
							if (k == lDieases.length() - 1) {
								lDiseases.append(lDieases.getString(k));
							} else {
								lDiseases.append(lDieases.getString(k))
										.append(",");
							}
						}

						holder.put(featureKey.toString(), diseases
								.append("|").append(lDiseases).toString());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private static Map<String, String> babyDatas;
	private static Map<String, String> childrenDatas;
	private static Map<String, String> aduiltDatas;

	/**
	 * A new empty map is assigned before filling, so the empty check in initAnalysisData always
	 * passes on this path.
	 */
	private void initBabyAnalysis(Context context) {
		babyDatas = new HashMap<String, String>();
		initAnalysisData(babyDatas, BABY_ANALYSIS_FILE);
	}

	private void initChildrenAnalysis(Context context) {
		childrenDatas = new HashMap<String, String>();
		initAnalysisData(childrenDatas, CHILDREN_ANALYSIS_FILE);
	}

	private void initAduiltAnalysis(Context context) {
		aduiltDatas = new HashMap<String, String>();
		initAnalysisData(aduiltDatas, ADUILT_ANALYSIS_FILE);
	}

	public Map<String, String> getBabyAnalysisData() {
		return babyDatas;
	}

	public Map<String, String> getChildrenAnalysisData() {
		return childrenDatas;
	}

	public Map<String, String> getAduiltAnalysisData() {
		return aduiltDatas;
	}

	/**
	 * Reparses featuremap.xml on every call and reads the first element named after age. Each
	 * Feature must have Id, Name, Icon and CheckedIcon, and the two icon texts are looked up as
	 * drawable resource names. Any exception, such as a missing child or an icon name with no
	 * drawable, ends the loop and keeps the symptoms already added.
	 */
	private void initSymptomsByAge(String age, List<SymptomItem> symptoms) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputStream is = context.getResources().getAssets()
					.open("featuremap.xml");
			Document document = builder.parse(is);
			is.close();
			Element root = document.getDocumentElement();

			Element ageNode = (Element) root.getElementsByTagName(age).item(0);

			NodeList features = ageNode.getElementsByTagName("Feature");
			Log.d(TAG, "NodeList size=" + features.getLength());

			for (int i = 0; i < features.getLength(); i++) {
				SymptomItem symptom = new SymptomItem();
				Element item = (Element) features.item(i);
				symptom.setId(Integer.parseInt(item.getElementsByTagName("Id")
						.item(0).getFirstChild().getTextContent()));
				symptom.setText(item.getElementsByTagName("Name").item(0)
						.getFirstChild().getTextContent());

				String icName = item.getElementsByTagName("Icon").item(0)
						.getFirstChild().getTextContent();
				int resId = context.getResources().getIdentifier(icName,
						"drawable", context.getPackageName());
				symptom.setDefaultImg(context.getResources().getDrawable(resId));

				icName = item.getElementsByTagName("CheckedIcon").item(0)
						.getFirstChild().getTextContent();
				resId = context.getResources().getIdentifier(icName, "drawable",
						context.getPackageName());
				symptom.setClickedImg(context.getResources().getDrawable(resId));

				symptoms.add(symptom);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Filled only by the constructor and never reloaded, so the caller gets whatever parsing
	 * produced.
	 */
	public List<SymptomItem> getBabySymptoms() {
		return babySympt;
	}

	public List<SymptomItem> getChildrenSymptoms() {
		return childrenSympt;
	}

	public List<SymptomItem> getAduiltSymptoms() {
		return aduiltSympt;
	}

	/**
	 * Returns the text of the first baby symptom with that id, or null when none has it.
	 */
	public String getChineseSympt4Baby(int id) {
		String symptName = null;
		for (SymptomItem si : babySympt) {
			if (si.getId() == id) {
				symptName = si.getText();
				break;
			}
		}
		return symptName;
	}

	/**
	 * Reverse of getChineseSympt4Baby: the first exact text match gives its id, otherwise the
	 * result is -1.
	 */
	public int getIdSympt4Baby(String sympt) {
		int id = -1;
		for (SymptomItem si : babySympt) {
			if (si.getText().equals(sympt)) {
				id = si.getId();
				break;
			}
		}
		return id;
	}

	public String getChineseSympt4Children(int id) {
		String symptName = null;
		for (SymptomItem si : childrenSympt) {
			if (si.getId() == id) {
				symptName = si.getText();
				break;
			}
		}
		return symptName;
	}

	public int getIdSympt4Children(String sympt) {
		int id = -1;
		for (SymptomItem si : childrenSympt) {
			if (si.getText().equals(sympt)) {
				id = si.getId();
				break;
			}
		}
		return id;
	}

	public String getChineseSympt4Aduilt(int id) {
		String symptName = null;
		for (SymptomItem si : aduiltSympt) {
			if (si.getId() == id) {
				symptName = si.getText();
				break;
			}
		}
		return symptName;
	}

	public int getIdSympt4Aduilt(String sympt) {
		int id = -1;
		for (SymptomItem si : aduiltSympt) {
			if (si.getText().equals(sympt)) {
				id = si.getId();
				break;
			}
		}
		return id;
	}

	/**
	 * Splits sympt on commas, maps each name to its id for the age group and joins the ids with
	 * commas; substring drops the trailing comma. Example: for age 2 and "A,B", where only A is
	 * known with id 5, the result is "5,-1".
	 */
	public String getIdSympts(int age, String sympt) {
		String[] features = sympt.split(",");
		StringBuilder sb = new StringBuilder();
		for (String s : features) {
			if (age <= 3) {
				sb.append(getIdSympt4Baby(s)).append(",");
			} else if (age <= 18) {
				sb.append(getIdSympt4Children(s)).append(",");
			} else {
				sb.append(getIdSympt4Aduilt(s)).append(",");
			}
		}
		return sb == null ? null : sb.toString().substring(0,
				sb.toString().length() - 1);
	}

	/**
	 * Inverse of getIdSympts. Each part must parse as an int or NumberFormatException is thrown.
	 * An unknown id appends the text "null", because the lookup returns null and StringBuilder
	 * prints it that way.
	 */
	public String getSymptsById(int age, String ids) {
		StringBuilder sb = new StringBuilder();
		String[] features = ids.split(",");
		for (String s : features) {
			if (age <= 3) {
				sb.append(getChineseSympt4Baby(Integer.parseInt(s))).append(",");
			} else if (age <= 18) {
				sb.append(getChineseSympt4Children(Integer.parseInt(s)))
						.append(",");
			} else {
				sb.append(getChineseSympt4Aduilt(Integer.parseInt(s)))
						.append(",");
			}
		}
		return sb == null ? null : sb.toString().substring(0,
				sb.toString().length() - 1);
	}

	/**
	 * Reparses medicine_cold.xml, takes the first element named after age and builds two lists of
	 * Medicine objects holding only Name and Usage. They are stored under the keys Western and
	 * Traditional. An exception after the Western list is stored leaves the map with that one key;
	 * the map is then non-empty, so the getters do not reload it.
	 */
	private void initMedicine4Cold(String age, Map<String, List<Medicine>> holder) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputStream is = context.getResources().getAssets()
					.open("medicine_cold.xml");
			Document document = builder.parse(is);
			is.close();
			Element root = document.getDocumentElement();
			Element mainNode = (Element) root.getElementsByTagName(age).item(0);
			Element western = (Element) mainNode.getElementsByTagName("Western")
					.item(0);
			NodeList westernMedicines = western.getElementsByTagName("Medicine");
			Log.d(TAG, "NodeList size=" + westernMedicines.getLength());
			List<Medicine> westerns = new ArrayList<Medicine>();
			for (int i = 0; i < westernMedicines.getLength(); i++) {
				Medicine med = new Medicine();
				Element item = (Element) westernMedicines.item(i);
				med.setName(item.getElementsByTagName("Name").item(0)
						.getFirstChild().getTextContent());
				med.setUsage(item.getElementsByTagName("Usage").item(0)
						.getFirstChild().getTextContent());
				westerns.add(med);
			}
			holder.put("Western", westerns);

			Element traditional = (Element) mainNode.getElementsByTagName(
					"Traditional").item(0);
			NodeList traditionalMedicines = traditional
					.getElementsByTagName("Medicine");
			List<Medicine> traditionals = new ArrayList<Medicine>();
			for (int i = 0; i < traditionalMedicines.getLength(); i++) {
				Medicine med = new Medicine();
				Element item = (Element) traditionalMedicines.item(i);
				med.setName(item.getElementsByTagName("Name").item(0)
						.getFirstChild().getTextContent());
				med.setUsage(item.getElementsByTagName("Usage").item(0)
						.getFirstChild().getTextContent());
				traditionals.add(med);
			}
			holder.put("Traditional", traditionals);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads on the first call, and on later calls only if loading left the map empty.
	 */
	public Map<String, List<Medicine>> getColdMedicine4Baby() {
		if (babyColdMed.isEmpty()) {
			initMedicine4Cold("Baby", babyColdMed);
		}
		return babyColdMed;
	}

	public Map<String, List<Medicine>> getColdMedicine4Childen() {
		if (childrenColdMed.isEmpty()) {
			initMedicine4Cold("Children", childrenColdMed);
		}
		return childrenColdMed;
	}

	public Map<String, List<Medicine>> getColdMedicine4Aduilt() {
		if (aduiltColdMed.isEmpty()) {
			initMedicine4Cold("Aduilt", aduiltColdMed);
		}
		return aduiltColdMed;
	}
}

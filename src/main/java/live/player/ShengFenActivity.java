/*
 * Shows a fixed list of provinces for the user to pick from. onCreate wraps each array entry in a
 * one-key map so that a SimpleAdapter can bind it to one text view per row. Item clicks go to
 * ProvinceItemClickListener, and the reset runnable is built with this activity too. Back just
 * finishes.
 */
package live.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.cpsoft.youjiao.cc01.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 省份选择
 */
public class ShengFenActivity extends Activity {
	
	private ListView provinceListView;
	
	private SimpleAdapter provinceAdapter;
    
	/**
	 * Rows are added in array order, so a clicked row position is also an index into this array,
	 * and index 0 is the first entry.
	 */
	String[] provinces={"自动","北京","天津","上海","重庆","广东","山东","河北","辽宁","河南","福建","江苏","湖北","广西","黑龙江","山西",
			"吉林","浙江","安徽","陕西","湖南","四川","江西","内蒙古","云南","贵州","甘肃","新疆","海南","青海" ,"宁夏","西藏"};
	
	int selectedIndex;
	
	Runnable refreshRunnable=new ProvinceResetTask(this);  

	String selectedProvince ;
	@Override
	public void onBackPressed() {
		finish();
	}

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shengfen);
		provinceListView = (ListView) findViewById(R.id.shengfen_list);

		provinceListView.setOnItemClickListener(new ProvinceItemClickListener( this));

		List<Map<String, String>> data= new ArrayList<Map<String,String>>();

		// The key "province" must match the from-array given to the adapter below, or the rows
		// stay blank.
		for (String spr:provinces) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("province", spr);
			data.add(map);
		}

		provinceAdapter = new SimpleAdapter( this,data, R.layout.shengfenitem, new String[]{"province"}, 
				new int[]{R.id.tv001});

		provinceListView.setAdapter(provinceAdapter);
	}	

	@Override
	protected void onPause() {
		super.onPause();
		com.baidu.a.e.b(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		com.baidu.a.e.a(this);
	}
	




}

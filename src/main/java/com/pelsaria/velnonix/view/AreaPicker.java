/*
 * Lets the user pick a province and then a city from two wheel controls in an AlertDialog, and
 * reports the pair back through a Handler. The province wheel is filled from DistrictDao with the
 * children of parent id "1". Each time it moves, the city list is reloaded with that province's
 * children. On confirm, the current province and city are posted as a message whose what is
 * AREA_SELECTED_WHAT. The wheels, lists and selection are instance fields that the dialog's
 * listeners share, and each showAreaDialog call replaces them.
 */
package com.pelsaria.velnonix.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.velnonix.database.DistrictDao;
import com.velnonix.entity.District;
import com.velnonix.napp.R;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class AreaPicker {
	
	public static final int AREA_SELECTED_WHAT = 1001;
	
	public static final int CITY_SELECTED_WHAT = 1002;

	public static final int CANCEL_WHAT = 1003;
	
	private static AreaPicker instance;
	
	private List<District> provinces;

	private List<District> cities;
	
	private WheelView provinceWheel;
	
	private WheelView cityWheel;
	
	private AreaAdapter cityAdapter;

	private List<District> selectedDistricts;
	
	private Context context;
	
	@SuppressWarnings("unused")
	private AreaPicker(){
		
	}
	
	private AreaPicker(Context context){
		this.context = context;
	}
	
	/**
	 * Double-checked lazy creation: only the context passed on the first call is stored, and later
	 * calls return the same instance and ignore their argument.
	 */
	public static AreaPicker getInstance(Context context){
		if(instance == null){
			synchronized (AreaPicker.class) {
				if(instance == null){
					instance = new AreaPicker(context);
				}
			}
		}
		
		return instance;
	}
	public void showAreaDialog(final Activity activity,final Handler handler,String province,String city){
	    
	    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	   
	    
	    
        builder.setTitle(R.string.select_area);
        View view = View.inflate(activity, R.layout.area_select, null);
        
        provinceWheel = (WheelView) view.findViewById(R.id.area_province);
        cityWheel = (WheelView) view.findViewById(R.id.area_city);
        
        provinceWheel.setCyclic(true);
        selectedDistricts = new ArrayList<District>();
		provinces = DistrictDao.getInstance(activity).getDistrictsByParentId("1");
		String[] provinceStr = new String[provinces.size()];
		int size = provinces.size();
		for(int i=0;i<size;i++){
			provinceStr[i] = provinces.get(i).getName();
		}
		AreaAdapter provinceAdapter = new AreaAdapter(activity, provinceStr);
		
        provinceWheel.setViewAdapter(provinceAdapter);
        // The change listener is added after this call, so it does not run for the initial
        // selection; that is why the first city list is loaded by hand further down.
        provinceWheel.setCurrentItem(0);
        provinceWheel.addChangingListener(new  OnWheelChangedListener() {
			
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String id = provinces.get(newValue).getId();

				cities = DistrictDao.getInstance(activity).getDistrictsByParentId(id);
				int citySize = cities.size();
				String[] cityName = new String[citySize];
				for(int i=0;i<citySize;i++){
					cityName[i] = cities.get(i).getName();
				}
				cityAdapter = new AreaAdapter(activity, cityName);
		        cityWheel.setViewAdapter(cityAdapter);
		        // Resetting to the first city keeps the wheel index inside the new list, which may
		        // be shorter than the previous province's list.
		        cityWheel.setCurrentItem(0);
			}
		});
		
		 cities = DistrictDao.getInstance(activity).getDistrictsByParentId(
				 provinces.get(0).getId());
		String[] cityString = new String[cities.size()];
		for(int i=0;i<cities.size();i++){
			cityString[i] = cities.get(i).getName();
		}
        cityAdapter = new AreaAdapter(activity, cityString);
        cityWheel.setViewAdapter(cityAdapter);
        cityWheel.setCurrentItem(0);
        
        builder.setView(view);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Indexes are read from both wheels at click time; cities holds the list last
                // shown on the city wheel, so both lookups match what is displayed.
                selectedDistricts.clear();
                
                selectedDistricts.add(provinces.get(provinceWheel.getCurrentItem()));
                selectedDistricts.add(cities.get(cityWheel.getCurrentItem()));
                
            	Message message = handler.obtainMessage();
    			message.what = AREA_SELECTED_WHAT;
    			// The message carries the field's list object itself, with the province at index 0
    			// and the city at index 1.
    			message.obj = selectedDistricts;
    			handler.sendMessage(message);
            }
        });
        
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only empties the selection; no message is sent to the handler.
                selectedDistricts.clear();
            }
        });
        
        
        builder.create().show();
	}
	
	/**
	 * Plain ArrayWheelAdapter of display names; it adds no behaviour of its own.
	 */
	private class AreaAdapter extends ArrayWheelAdapter<String>{

		public AreaAdapter(Context context, String[] items) {
			super(context, items);
		}
		
	}
}

/*
 * Resolves a location by fetching the text at a URL through LoadData and parsing it as a JSON
 * object into an InfoPoint. gpsName reads top-level latitude, longitude and country_code fields.
 * Any JSON error, including the empty string LoadData returns when the request fails, yields null.
 */
package com.symetor.maestro.data;

import com.symetor.maestro.other.InfoPoint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGpsName{

	public InfoPoint gpsName(String baseGAdress){
		String geoData = LoadData.readDataFromUrl(baseGAdress);
		
		return parsePoints2(geoData);
	}

	/**
	 * Alternative parser for a "results" array. From the first result it takes the short name of
	 * the component whose first type is "country", the formatted address, and the latitude and
	 * longitude under geometry.location. An empty array gives null.
	 */
	private InfoPoint parsePoints(String geoData)
	{		
		try{
			JSONObject jsonObject = new JSONObject(geoData);
			JSONArray array = jsonObject.getJSONArray("results");
			if (array.length() > 0) {
				InfoPoint infoPoint = new InfoPoint();
				JSONObject routes = array.getJSONObject(0);
				List<String> shrotNameList = new ArrayList<String>();
				
				JSONArray copyright = routes.getJSONArray("address_components");
				for(int i = 0; i < copyright.length(); i++){					
					JSONObject obj = copyright.getJSONObject(i);
					
					String shortName = obj.getString("short_name");
					
					JSONArray types = obj.getJSONArray("types");
					String one = types.getString(0);
					if(one.equalsIgnoreCase("country") ){
						infoPoint.setstrCounty(shortName);
					}										
				}
				
				infoPoint.setStrFormattedAddress(
						routes.getString("formatted_address"));
				
				JSONObject location = 
						routes.getJSONObject("geometry").getJSONObject("location");
				infoPoint.setDblLatitude(Double.parseDouble((location.getString("lat"))));
				infoPoint.setDblLongitude(Double.parseDouble((location.getString("lng"))));

				return infoPoint;
			}
		}catch (JSONException e){
			e.printStackTrace();
		}	
		return null;
	}


	/**
	 * Any missing field raises JSONException, which is caught and turns into null. No partly
	 * filled InfoPoint is returned.
	 */
	private InfoPoint parsePoints2(String geoData)
	{		
		try{
			JSONObject jsonObject = new JSONObject(geoData);
			InfoPoint infoPoint = new InfoPoint();
			
			infoPoint.setDblLatitude(jsonObject.getDouble("latitude"));
			infoPoint.setDblLongitude(jsonObject.getDouble("longitude"));
			infoPoint.setstrCounty(jsonObject.getString("country_code"));

			return infoPoint;
		}catch (JSONException e){
			e.printStackTrace();
		}
		return null;
	}	
}

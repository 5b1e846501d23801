// Stand-in for the iFlytek speech SDK's RecognizerResult.
package com.iflytek.speech;

import java.util.ArrayList;
import java.util.HashMap;

public class RecognizerResult {
	public String text;
	public int confidence;
	public ArrayList<HashMap<String, String>> semanteme = new ArrayList<HashMap<String, String>>();
}

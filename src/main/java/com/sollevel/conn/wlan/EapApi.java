package com.sollevel.conn.wlan;

import android.net.wifi.WifiConfiguration;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/*
 * This class uses reflection to check if hidden enterprise fields are available
 * for Wifi authentication. If completely loaded, the availability is recorded
 * in the eapLoaded attribute. The singleton instance can be obtained through getInstance().
 * setEapAttr() sets a value on the given WifiConfiguration instance, which can then be
 * passed as a parameter to Android wifi APIs.
 */
public class EapApi
{
	public static final String EAP = "eap";
	public static final String PHASE2 = "phase2";
	public static final String IDENTITY = "identity";
	public static final String ANON_IDENTITY = "anonymous_identity";
	public static final String PASSWORD = "password";
	public static final String CLIENT_CERT = "client_cert";
	public static final String CA_CERT = "ca_cert";
	public static final String PRIVATE_KEY = "private_key";
	
	private static EapApi mInstance = null;	
	/**
	 * The '$' joins the outer and nested class names, which is the binary-name form Class.forName
	 * expects for a nested class.
	 */
	private final String INT_ENTERPRISEFIELD_NAME = "android.net.wifi.WifiConfiguration$EnterpriseField";
	private boolean eapLoaded;
	/**
	 * Lookup is by name, so order does not matter, but each name must equal a WifiConfiguration
	 * field name exactly.
	 */
	private EnterpriseField[] enterpriseFields = {
		new EnterpriseField(EAP),
		new EnterpriseField(PHASE2),
		new EnterpriseField(IDENTITY),
		new EnterpriseField(ANON_IDENTITY),
		new EnterpriseField(CA_CERT),
		new EnterpriseField(CLIENT_CERT),
		new EnterpriseField(PASSWORD),
		new EnterpriseField(PRIVATE_KEY)
	};
	private Method setValueMethod;
	
	// hidden constructor that resolves the enterprise fields of WifiConfiguration
	// and the setValue method of the hidden EnterpriseField class.
	private EapApi() {
		try {
			// all public fields defined in WifiConfiguration
			Field[] wcFields = WifiConfiguration.class.getFields();		
			// loop through each defined field and compare its name with our defined one
			for (Field inField : wcFields) {
				for (EnterpriseField ourField : enterpriseFields) {
					if (inField.getName().equals(ourField.name)) {
						ourField.field = inField;
						break;
					}
				}				
			}
			
			// check to see all fields are loaded
			eapLoaded = true;
			// eapLoaded stays true only when all eight names matched a public field. Fields that
			// did match are still set, so setEapAttr can work even when this is false.
			for (EnterpriseField ourField : enterpriseFields) {
				if (ourField.field == null) {
					eapLoaded = false;
				}
			}

			// (ClassNotFoundException)
			Class<?> enterpriseFieldClass = Class.forName(INT_ENTERPRISEFIELD_NAME);
			Method[] setters = enterpriseFieldClass.getMethods();
			for (Method inMethod : setters) {
				// Only the first method named setValue is kept; overloads are not told apart.
				if (inMethod.getName().equals("setValue")) {
					setValueMethod = inMethod;
					break;
				}
			}
		} catch (ClassNotFoundException cnfException) {
			cnfException.printStackTrace();
		} catch (IllegalArgumentException iae) {
			iae.printStackTrace();
		}
	}
	
	public static EapApi getInstance() {
		if (mInstance == null) {
			mInstance = new EapApi();
		}
		return mInstance;
	}
	
	/*
	 * Return true if the value was set on the given configuration. Return false otherwise.
	 */
	boolean setEapAttr(String nameEap, String value, WifiConfiguration wfConf) {
		boolean result = false;
		Field field = null;
		for (EnterpriseField inField : enterpriseFields) {
			if (nameEap.equals(inField.name)) {
				field = inField.field;
				break;
			}
		}
		// False when the name is unknown or had no matching field.
		if (field != null) {
			try {
				// Reads this configuration's EnterpriseField object and calls setValue on it, so
				// the value is stored through that object rather than written to the field
				// directly.
				setValueMethod.invoke(field.get(wfConf), value);
				result= true;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	// Enterprise field contains a name of the field defined in the WifiConfiguration
	// and the corresponding Field instance.
	private class EnterpriseField {
		String name;
		Field field;
		
		EnterpriseField(String n){
			name = n;
		}
	}
}

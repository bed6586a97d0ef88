/*
 * Obtains a shared key by an elliptic-curve Diffie-Hellman exchange with a server, over HTTP or
 * over DNS, and stores the hashed result with a server-supplied identifier in ApplicationPrefs.
 * Connectivity and provisioning events, or calls to initiateKeyExchange and renewThemisKey, pick a
 * mode and call generateThemisKey. That method runs the exchange on a new thread behind a
 * non-blocking lock, so a second request that finds an exchange running is dropped. Each attempt
 * makes a fresh P-521 key pair in a shared field, sends its public point, parses the server's
 * point and derives the key with that pair's private half. Per-mode time limits kept in prefs,
 * plus a backoff for DNS, decide when an attempt may start.
 */
package com.sollevel.themis;

import android.content.Context;
import android.util.Base64;

import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMConnectivityEvent;
import com.sollevel.events.OMProvisionEvent;
import com.sollevel.http.HttpCallBack;
import com.sollevel.http.OMHttpClient;
import com.sollevel.http.UserRequest;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.themis.dns.DnsKeyExchanger;
import com.sollevel.update.ProvisionManager;
import com.sollevel.util.Constants;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;
import com.sollevel.util.iPassThread;

import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;
import org.spongycastle.crypto.AsymmetricCipherKeyPair;
import org.spongycastle.crypto.params.ECPublicKeyParameters;

/**
 * Process-wide singleton; fields such as mKeyPair and mStartTime are shared by every exchange
 * thread and are kept consistent only because mKeyExchangeLock admits one exchange at a time.
 */
public class ThemisEcdhKeyExchanger 
{
	private static final String TAG = "OM.ThemisEcdhKeyExchanger";
	
	public enum KeyExchangeMode {
		HTTP,
		DNS,
	}
	
	/**
	 * Method code handed to OMHttpClient.sendHttpRequest to request a POST.
	 */
	private static final int POST = 1;
	
	/**
	 * Created on the first getInstance call; the Context from that call is kept in sContext and
	 * contexts passed later are ignored.
	 */
	private static ThemisEcdhKeyExchanger instance = null;
	private static Context sContext;
	private final ConnectivityEventListener mConnectivityEventListener;
	private ProvisionReceiver mProvisionReceiver;
	private Crypto mCrypto;
	
	private long mStartTime;
	
	private long mEndTime;
	
	/**
	 * Replaced at the start of each attempt and read by deriveThemisKey, so derivation must use
	 * the pair generated in the same attempt while the lock is still held.
	 */
	private AsymmetricCipherKeyPair mKeyPair = null;
	ReentrantLock mKeyExchangeLock = new ReentrantLock();
	
	/**
	 * Counts DNS attempts that failed; it is reset after a key is derived and can block further
	 * DNS attempts for a while.
	 */
	private  ThemisBackoff mDnsKeyExchangesbackoff;
	
	private ThemisEcdhKeyExchanger(Context context)
	{
		sContext = context;
		mCrypto = Crypto.getInstance();
		mConnectivityEventListener = new ConnectivityEventListener();
        mDnsKeyExchangesbackoff = new  ThemisBackoff();
        mProvisionReceiver = new ProvisionReceiver();
        // Subscription runs last, so handlers invoked afterwards find the crypto helper, listeners
        // and backoff already assigned.
        initialize();
	}

	private void initialize() {
		//Subscribe for connectivity events
		EventCenter.getInstance().subscribe(OMConnectivityEvent.class, mConnectivityEventListener);
		//Subscribe for provision event
		EventCenter.getInstance().subscribe(OMProvisionEvent.class, mProvisionReceiver);
	}
	
	/**
	 * Synchronized so that two threads making the first call concurrently still create only one
	 * instance.
	 */
	public static synchronized ThemisEcdhKeyExchanger getInstance(Context context) 
	{
		if (instance == null) {
			instance = new ThemisEcdhKeyExchanger(context);
		}
		return instance;
	}
	
	/**
	 * Initiate key exchange by checking the current state of the connection
	 */
	public synchronized void initiateKeyExchange() {
		// No exchange is scheduled when a key is already stored, or when the connection is neither
		// associated nor online.
		if (isThemisKeyAvailable())
			return;
		
		ConnectionManagerSM cm = ConnectionManagerSM.getInstance(sContext);
		// Association is tested first, so DNS wins when both states hold.
		if (cm.isAssociated()) {
			// use DNS based key exchange here
			generateThemisKey(KeyExchangeMode.DNS);
		}
		else if(cm.isOnline()) {
			// exchange keys over the internet
			generateThemisKey(KeyExchangeMode.HTTP);
		}
	}
	
	public synchronized void renewThemisKey() {
		// Deleting first makes isThemisKeyAvailable false, so the following initiateKeyExchange
		// schedules a new exchange instead of returning early.
		ApplicationPrefs.getInstance(sContext).deleteThemisKey();
		initiateKeyExchange();
	}
	
	//Received connection event, check if themis key available, if not initiate key exchange 
	private void onConnectionEvent(OMConnectivityEvent event)
	{
	    // Events are ignored unless the stored activation state equals 2.
	    int activationStatus = ApplicationPrefs.getInstance(sContext).getAppActivatedState();
	    if (activationStatus == 2)
        {
	        // ONLINE leads to an HTTP exchange and CONNECTED to a DNS exchange; any other state
	        // does nothing.
	        switch (event.getConnectionState()) 
                    { 
                    case ONLINE :
                    {
                    	Log.v(TAG, "Received online event...");
                    	if(!isThemisKeyAvailable())
                    		generateThemisKey(KeyExchangeMode.HTTP);	
                    }  
                      break; 
                    case CONNECTED :
                    {
                            Log.v(TAG, "Received associated/connected event...");
                            if(!isThemisKeyAvailable())
                                    generateThemisKey(KeyExchangeMode.DNS);  
                    }
                      break; 
                    default : 
                    	break; 
        }
        }
        
	}
	
	private boolean isThemisKeyAvailable() {
		ThemisKey themisKey = ApplicationPrefs.getInstance(sContext).getThemisKey();
		// Only presence is tested; a stored key whose key or uuid part is null still counts as
		// available.
		if (themisKey == null)
			return false;
		else
			return true;
	}
	
	// Generate Themis key
	public void generateThemisKey(final KeyExchangeMode ke) {
		// Returns at once; the exchange runs on a new thread, and the outer catch covers failures
		// in creating or starting that thread.
		try {
			// Check for exchange mode and based on it generate themis key
			Runnable r = new Runnable() {
				public void run() {
					boolean isLocked = false;
						try {
							Log.i(TAG, "performECDHExchange via " + ke.toString());
							
						    // Checked again on the worker thread because another exchange may have
						    // stored a key after this one was scheduled.
						    if (ApplicationPrefs.getInstance(sContext).getThemisKey() != null)
						    {
						    	Log.i(TAG,"Key already present..., exiting.");
						    	return;
						    }
						    
				            Log.i(TAG,"Trying to acquire key exchange lock");
				            // don't block, if the lock cannot be obtained simply log message and return
				            if (mKeyExchangeLock.tryLock()) {
				                Log.i(TAG,"Acquired key exchange lock");
				                isLocked = true;
				            }
				            else {
				                Log.i(TAG,"Failed to acquire key exchange lock");
				                return;
				            }

				            // Runs with the lock held; any exception is logged, and the finally
				            // block unlocks only when tryLock succeeded, since unlocking an unheld
				            // ReentrantLock throws.
				            performECDHExchange(ke);

						}  catch (Exception io) {
							Log.e(TAG, io.getMessage());
						}
						finally	
						{
					        if(isLocked)
					        {
					            Log.i(TAG,"Unlocking key exchange lock");
					            mKeyExchangeLock.unlock();
					            Log.i(TAG,"Unlocked key exchange lock");
					        }
						}
				}
			};

			Thread t = new iPassThread(r, "OM.ThemisKeyExchange");
			t.start();
		}  catch (Exception io) {
			Log.e(TAG, io.getMessage());
		}
	}
	
	/**
	 * Read stored themis key
	 */
	public ThemisKey getStoredThemisKey()
	{
		// Returns the stored key even when its key or uuid is null, only logging that case, so
		// callers must check both parts; returns null when none is stored or reading fails.
		ThemisKey themisKey = null;
		try {
			themisKey = ApplicationPrefs.getInstance(sContext).getThemisKey();
			if (themisKey != null) {
				if (themisKey.get_key() == null || themisKey.get_uuid() == null) {
					Log.i(TAG,"Themis key or uuid is not available");
				}
			} else {
				Log.i(TAG,"Themis key or uuid is not available");
			}
		}catch (Exception io) {
			Log.e(TAG, io.getMessage());
		}
		return themisKey;
	}

	/**
	 * Initiate a key exchange
	 */
	private void performECDHExchange(KeyExchangeMode mode)
	{
		// A mode other than DNS or HTTP does nothing.
		if (mode == KeyExchangeMode.DNS) {
			performECDHExchangeOverDNS();	
		} else if (mode == KeyExchangeMode.HTTP) {
			performECDHExchangeOverHTTP();	
		}
	}

	private void performECDHExchangeOverHTTP() {
		try {
			mStartTime = System.currentTimeMillis();
			// The stored value is 0 or an absolute time in milliseconds set by
			// processServerResponse (last call time plus the server's delay);
			// ThemisUtil.canInitiateAPICall compares it with the current time.
			long ttml = ApplicationPrefs.getInstance(sContext).getThemisTtml("ThemisRestKeyExchangeTtml");
			if ( ThemisUtil.canInitiateAPICall(mStartTime, 0, ttml) ) {
				Log.i(TAG,"performing ECDH Exchange over HTTP");
				// Recorded before sending so that processServerResponse can add the server's delay
				// to this time.
				ApplicationPrefs.getInstance(sContext).setThemisLastCallTime("ThemisRestKeyExchangeLastCallTime", mStartTime);
				Log.d(TAG, String.format("=========ECDHExchangeOverHTTP:Start operation at %d ms=========", mStartTime));

				mKeyPair = mCrypto.generateKeyPair(Crypto.CURVE_P_521);

				// The request is synchronous and its response is processed on this same thread, so
				// mKeyPair still belongs to this attempt when the key is derived.
				sendHttpExchangeKeysRequest((ECPublicKeyParameters)mKeyPair.getPublic());
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}
	
	private void performECDHExchangeOverDNS() {
	    boolean updateBackoff = false;
		try {
		    ApplicationPrefs prefs = ApplicationPrefs.getInstance(sContext);
		    mStartTime = System.currentTimeMillis();
		    long ttml = prefs.getThemisTtml("ThemisDnsKeyExchangeTtml");
		    // An attempt needs both the time limit from prefs to allow a call and no active
		    // backoff.
		    if(!ThemisUtil.canInitiateAPICall(mStartTime, 0, ttml) || mDnsKeyExchangesbackoff.isBackOffActive())
		    {
		        Log.i(TAG,"Key exchange not performed.... as do not call seconds not over..");
		        return;
		    }
		    Log.i(TAG,"performing ECDH Exchange over DNS");
	        prefs.setThemisLastCallTime("ThemisDnsKeyExchangeLastCallTime", mStartTime);
		    // The backoff is given the same start time, which it uses for its own timing.
		    mDnsKeyExchangesbackoff.setLastCallTime(mStartTime);
			Log.d(TAG, String.format("=========ECDHExchangeOverDNS:Start  operation at %d ms=========", mStartTime));

			// generate a key pair before invoking a DNS based exchange
			mKeyPair = mCrypto.generateKeyPair(Crypto.CURVE_P_521);
			
			DnsKeyExchanger dnsKeyExchanger = new DnsKeyExchanger();
			// Blocks until the DNS exchange finishes; success, server coordinates, caller id and
			// delay are read from the exchanger afterwards.
			dnsKeyExchanger.performKeyExchange(sContext, (ECPublicKeyParameters)mKeyPair.getPublic());
			if (dnsKeyExchanger.isSuccessful()) {
				// extract public keys from dnsKeyExchanger and derive the Themis key
				String keyx = dnsKeyExchanger.getPublicKeyX(); 
				String keyy = dnsKeyExchanger.getPublicKeyY();
				Log.d(TAG, "serverX Len: ", String.valueOf(keyx.length()), " serverY Len: ", String.valueOf(keyy.length()));
				
				// deriveThemisKey takes y before x; these strings go to it unchanged, whereas the
				// HTTP path first turns Base64 into hex.
				byte[] key = deriveThemisKey(keyy, keyx);
				if (key != null) {
				    Log.i(TAG,"Successfully derived themis key");
				    updateBackoff = false;
					String uuid = dnsKeyExchanger.getCallerId();
					// saveThemisKey waits three seconds before storing, and this thread still
					// holds the exchange lock during that wait.
					saveThemisKey(new ThemisKey(Crypto.toHex(key), uuid));
				    mDnsKeyExchangesbackoff.resetBackOff();
				} else {
                    // A failed derivation counts like a failed exchange; isThresholdReached
                    // decides whether the general backoff starts.
                    updateBackoff = mDnsKeyExchangesbackoff.isThresholdReached(ThemisBackoff.DNS_KEY_EXCHANGES_THRESHOLD);
					Log.i(TAG,"Could not derive themis key,something went wrong..");
				}
				// Set Ttml value into application prefs based on the data received from DNS server
				long ttmlInSecs = dnsKeyExchanger.getTtml();
				// A delay of 0 stores 0; a positive delay stores an absolute time, e.g. 300 s
				// after a last call at 1,000,000 ms gives 1,300,000; a negative delay keeps the
				// previous value.
				if (ttmlInSecs == 0) {
					prefs.setThemisTtml("ThemisDnsKeyExchangeTtml", (ttmlInSecs*1000));
				} else if (ttmlInSecs > 0) {
					long lastCallTime = prefs.getThemisLastCallTime("ThemisDnsKeyExchangeLastCallTime");
					long calculatedTtml = (ttmlInSecs*1000)+lastCallTime;
					prefs.setThemisTtml("ThemisDnsKeyExchangeTtml", calculatedTtml);
				}
			} else {
			    updateBackoff = mDnsKeyExchangesbackoff.isThresholdReached(ThemisBackoff.DNS_KEY_EXCHANGES_THRESHOLD);
			}
			if(updateBackoff)
			{
			    Log.i(ThemisBackoff.TAG, "General back off started for DNS Key Exchanges");
			    mDnsKeyExchangesbackoff.backOffThemisCall(false);
			}
			// Elapsed time is logged only when no exception was thrown.
			mEndTime = System.currentTimeMillis();
			Log.i(TAG,"Key exchange attempt ended after ", String.valueOf(mEndTime - mStartTime), "ms");
		} catch (Exception e) {
		    Log.e(TAG, e.getMessage());
		}
	}
	
	/**
	 * Waits up to the given milliseconds for a running exchange to release the lock, and releases
	 * it at once if acquired; nothing is returned, so callers cannot tell whether the wait timed
	 * out.
	 */
	public void waitForKeyExchange(int millisecondsToWait) {
        Log.d(TAG,"waitForKeyExchange entered");
	      // wait up to the given time for a running key exchange to release the lock
        try
        {
            if(mKeyExchangeLock.tryLock(millisecondsToWait, TimeUnit.MILLISECONDS) == true) //acquired the lock?
            {
                Log.i(TAG,"waitForKeyExchange: got the lock,key exchange is not in progress now..");
            }
            else
            {
                Log.i(TAG,"waitForKeyExchange:Timeout, cannot aquire lock, key exchange still in progress..");
            }   
        } catch (InterruptedException e)
        {
            Log.e(TAG, "waitForKeyExchange: ",e.getMessage());
        }
        catch(Exception e)
        {
            Log.e(TAG, "waitForKeyExchange: ",e.getMessage());
        }
        finally
        {
            // Unlocks only when tryLock succeeded here, so a timeout or interruption does not
            // throw IllegalMonitorStateException.
            if(mKeyExchangeLock.isHeldByCurrentThread())
                    mKeyExchangeLock.unlock();
        }
        Log.d(TAG,"waitForKeyExchange exiting");
	}
	
	private class OMHttpClientHelper implements HttpCallBack 
	{
		/**
		 * Passed as the timeout argument on every request from this helper.
		 */
		static final int HTTP_TIMEOUT = 60;
	    OMHttpClient mHttpClient = null;

	    public OMHttpClientHelper(String userAgent) 
	    {
	        // Create Http Client
	    	mHttpClient = new OMHttpClient(this, userAgent);
	    }

		public OMHttpClient getHttpClient() { 
			return mHttpClient; 
		}

		public void sendHttpRequest(String url, int method, String postData,
				boolean sync) {
			mHttpClient.sendHttpRequest(url, method, postData, sync, HTTP_TIMEOUT);
		}

		/**
		 * Meant to run after a synchronous request; any status other than 200 is logged and
		 * dropped, leaving no key stored and the time limit unchanged.
		 */
		public void processResponse() {
	        int statusCode = mHttpClient.getStatusCode();
	        
	        if(statusCode != HttpURLConnection.HTTP_OK)
	        {
	        	Log.e(TAG, "Received HTTP status code: ", String.valueOf(statusCode));
	        	return;
	        }
	        
	        String responseMsg = mHttpClient.getResponseData();
	        processServerResponse(responseMsg); 
		}

		@Override
		public void httpInterfaceCallback(UserRequest userRequest) {
		}
		
	}
	
	/**
	 * Makes up to five sendDNSRequest attempts with timeouts of 6000 ms and then 2000 ms, at most
	 * 6000 + 4 × 2000 = 14000 ms of timeouts, and returns "" when no attempt yields text.
	 */
	private String sendDnsKeyExchangeRequest(String request)
	{
	 String response = "";

	    try
	   {
	        DNSUtil dnsUtil = new DNSUtil();
	        StringBuilder responseStringBuilder = null;

	        for (int i=0;i<5;i++)
	        {
	        	// A fresh builder each attempt keeps output from a failed attempt out of the next
	        	// check.
	        	responseStringBuilder = new StringBuilder();
	        	int retryTimeout = 0;
	        	if(i == 0)
	        	{
	        		//First attempt waits 6 seconds
	        		retryTimeout = 6000; 
	        	}
	        	else
	        	{
	        		//Later attempts wait 2 seconds
	        		retryTimeout = 2000;
	        	}
	        	Log.d(TAG, "sendDnsKeyExchangeRequest: sendDNSRequest attempt#",String.valueOf(i+1));
	        	dnsUtil.sendDNSRequest(request, retryTimeout, responseStringBuilder);

	        	if(responseStringBuilder.length() > 0)
	        	{
	        		//Got the response
	        		response = responseStringBuilder.toString(); 
	        		break;
	        	}
	        }
	    } 
	    catch (Exception e)
	   {
	        Log.e(TAG, e.getCause().toString());
	    }
	    return response;
	}
	
	private void sendHttpExchangeKeysRequest(ECPublicKeyParameters exchangeKey) 
	throws JSONException
	{
		Log.i(TAG, "sendHttpExchangeKeysRequest");
        Log.d(TAG, "clientX len:", String.valueOf(exchangeKey.getQ().getX().toBigInteger().toByteArray().length),
                " clientY len:", String.valueOf(exchangeKey.getQ().getY().toBigInteger().toByteArray().length));
        
		// BigInteger.toByteArray gives a minimal two's-complement form that is shorter when high
		// bytes are zero, so each coordinate is padded to 66 bytes, the width of a P-521
		// coordinate (521 bits rounded up to bytes).
		byte[] KX = Crypto.padTo66Bytes(exchangeKey.getQ().getX().toBigInteger().toByteArray()); //KX padded to 66 bytes
		byte[] KY = Crypto.padTo66Bytes(exchangeKey.getQ().getY().toBigInteger().toByteArray()); //KY padded to 66 bytes
		String sKX = Base64.encodeToString(KX, Base64.NO_WRAP);
		String sKY = Base64.encodeToString(KY, Base64.NO_WRAP);
		// Five zero bytes encode to the eight characters "AAAAAAA=".
		String sReqId = Base64.encodeToString(new byte[] {0,0,0,0,0}, Base64.NO_WRAP);
		String sCallerId = Base64.encodeToString(new byte[] {0,0,0,0,0}, Base64.NO_WRAP);
		
		JSONObject outgoingPostData = new JSONObject();
		try {
			//request and caller ids are zero placeholders
			outgoingPostData.put("kx", sKX);
			outgoingPostData.put("ky", sKY);
			outgoingPostData.put("id", sReqId);
			outgoingPostData.put("cid", sCallerId);
		
			String url = Config.getInstance(sContext).getKronosEcdhKeyExchangeUrl();

			String data = outgoingPostData.toString();
			OMHttpClientHelper httpClientMain = new OMHttpClientHelper(Constants.USER_AGENT);
			httpClientMain.getHttpClient().setContentType("application/json");
			// Synchronous mode lets processResponse read the status and body immediately after
			// this call.
			httpClientMain.sendHttpRequest(url, POST, data, true);
			httpClientMain.processResponse();
		} catch (JSONException e) {
			Log.e(TAG, e);
		}
	}

	/**
	 * Fields absent from the JSON keep their defaults; ttml arrives in minutes and is stored in
	 * seconds, e.g. 5 becomes 300; returns null when parsing fails.
	 */
	private ThemisKeyExchangeResponse processECDHResponse(String responseString) 
	{
		ThemisKeyExchangeResponse tkeyResp;		
		try {
			tkeyResp = new ThemisKeyExchangeResponse();
			JSONObject obj = new JSONObject(responseString);
			if (obj.has("kx"))
				tkeyResp.serverX =  obj.getString("kx");
			if (obj.has("ky"))
				tkeyResp.serverY =  obj.getString("ky");
			if (obj.has("id"))
				tkeyResp.id =  obj.getString("id");
			if (obj.has("cid"))
				tkeyResp.cid =  obj.getString("cid");
            if (obj.has("ttml"))
                    tkeyResp.ttml =  (obj.getInt("ttml")*60); // Convert minutes to seconds
            return tkeyResp;
		} catch (JSONException jer) {
			Log.e(TAG, jer.getMessage());
		}
		catch (Exception ex1)
		{
			Log.e(TAG, ex1.getMessage());
		}
		return null;
	}
	
	private void processServerResponse(String responseString) {
	    ThemisKeyExchangeResponse tkeyResp;
	    ApplicationPrefs prefs;
		try {
		    if (responseString == null || responseString.length() <= 0)
		    {
		        Log.i(TAG,"processServerResponse:Server response is null or empty");
		        return;
		    }
			byte[] keyx, keyy;
			
			tkeyResp = processECDHResponse(responseString);
			if (tkeyResp == null)
				return;
			
			// A response without id is dropped; kx and ky are not checked, and any failure
			// decoding them or deriving the key is caught below and logged, leaving no key stored.
			if (StringUtil.isNullOrEmpty(tkeyResp.id)) {
				return;
			}
			
			keyx = Base64.decode(tkeyResp.serverX, Base64.NO_WRAP);
			keyy = Base64.decode(tkeyResp.serverY, Base64.NO_WRAP);
						
			String keyxHex = Crypto.toHex(keyx);
			String keyyHex = Crypto.toHex(keyy);
			Log.d(TAG,"serverX Len: ", String.valueOf(keyxHex.length()), " serverY Len: ", String.valueOf(keyyHex.length()));
			// Server coordinates are converted from Base64 to hex before derivation, the form the
			// DNS path passes directly.
			byte[] key = deriveThemisKey(keyyHex, keyxHex);
			if (key != null) {
			    Log.i(TAG, "Successfully derived themis key");
				String keyHex = Crypto.toHex(key);
				
				String id = tkeyResp.id;
				// The uuid is the hex form of the decoded id bytes, two characters per byte.
				String uuid = Crypto.toHex(Base64.decode(id, Base64.NO_WRAP));
				
				// store themis key into persistent storage
				saveThemisKey(new ThemisKey(keyHex, uuid));
			} else {
			    Log.i(TAG,"Could not derive themis key,something went wrong..");
			}
			mEndTime = System.currentTimeMillis();
			Log.d(TAG,"Key exchange attempt ended after ", String.valueOf(mEndTime - mStartTime), "ms");
			
			// Set Ttml value into application prefs based on the data received from the server
			prefs = ApplicationPrefs.getInstance(sContext);
			// Same rule as the DNS path, except a negative delay is also added to the last call
			// time; e.g. 10 minutes becomes 600 s and is stored as last call time plus 600,000 ms.
			if (tkeyResp.ttml == 0) {
				prefs.setThemisTtml("ThemisRestKeyExchangeTtml", (tkeyResp.ttml*1000));
			} else {
				long lastCallTime = prefs.getThemisLastCallTime("ThemisRestKeyExchangeLastCallTime");
				long calculatedTtml = (tkeyResp.ttml*1000)+lastCallTime;
				prefs.setThemisTtml("ThemisRestKeyExchangeTtml", calculatedTtml);
			}
		}
		catch (Exception e)
		{
		    Log.d(TAG, e.getMessage());
		}
	}
	
	private byte[] deriveThemisKey(String KY, String KX)
	{
		// Builds the server's point from the x and y strings; the parameters arrive y first, so
		// the order is swapped here.
		ECPublicKeyParameters publicKeyServer = mCrypto.getServerPublicKey(KX, KY);
		byte[] result = mCrypto.doECDH(mKeyPair.getPrivate(), publicKeyServer);
		byte[] key = null;
		if(result != null) {
			Log.d(TAG, "Result size:",String.valueOf(result.length));
			// A shared secret shorter than 66 bytes, when its leading bytes are zero, is padded to
			// 66 so the SHA-256 input has a fixed width; the key is the 32-byte digest, or null
			// when doECDH returns null.
			if (result.length < 66)
				result = Crypto.padTo66Bytes(result);
			key = mCrypto.getSha256Digest(result);
		}		
		return key;
	}
	
	private void saveThemisKey(ThemisKey key)
	        throws InterruptedException
	{
	    // An InterruptedException from the sleep propagates to the caller's catch, and the key is
	    // then not stored.
	    Thread.sleep(3000);
	    ApplicationPrefs.getInstance(sContext).setThemisKey(key);
	}
	
	// Event Listeners
	private class ConnectivityEventListener extends OMEventReceiver<OMConnectivityEvent>
	{
            @Override
            public void onEvent(final OMConnectivityEvent connectivityEvent)
            {
                // Null events are ignored.
                if(connectivityEvent != null)
                {
                    onConnectionEvent(connectivityEvent);
                }
            }
        }
	
	private class ProvisionReceiver extends OMEventReceiver<OMProvisionEvent>
	{
	    @Override
	    public void onEvent(final OMProvisionEvent event)
	    {
	        ProvisionManager.ProvisionOperationState operationState = event.getOperationState();
            ProvisionManager.ProvisionResult result = event.getResult();
            boolean isStartUp = event.isStartUp();

            // Only a successful provision outside start-up, with activation state 2 and no stored
            // key, starts an HTTP exchange.
            if (operationState == ProvisionManager.ProvisionOperationState.PROVISION_COMPLETED
                    && result == ProvisionManager.ProvisionResult.SUCCESS && !isStartUp)
            {
                int activationStatus = ApplicationPrefs.getInstance(sContext).getAppActivatedState();
                if(activationStatus == 2)
                {
                    if(!isThemisKeyAvailable())
                    {
                        Log.i(TAG, "Provision Completed, Perform Key exchanges through http");
                        generateThemisKey(KeyExchangeMode.HTTP);
                    }
                }
            }
	    }
	}
}

/*
 * Reads per-SIM-slot telephony details by finding the TelephonyManager methods named with a Gemini
 * suffix through reflection and calling them with a slot index. Each of the five Ex methods looks
 * its method up by name and int parameter, invokes it on the manager obtained in the constructor,
 * logs the result and returns it. Any reflection failure is caught and turned into a fallback
 * value (null, 0 or false) rather than thrown. getDefaultSim and getSimAcount are built only from
 * hasIccCardEx probes of slots 0 and 1, so they inherit its false-on-failure behaviour.
 */
package com.um.network.params;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PhoneSimInfo
{

    private static final String TAG = "PhoneSimInfo";

    /**
     * Slot identifiers equal the index passed to the Ex methods (SIM_NUM_1 is slot 0), and
     * SIM_NONE means neither probed slot reported a card.
     */
    public static final int SIM_NONE = -1;
    public static final int SIM_NUM_1 = 0;
    public static final int SIM_NUM_2 = 1;

    /**
     * These values line up with the SIM_STATE constants of Android's TelephonyManager, so a failed
     * getSimStateEx lookup, which returns 0, reads as SIM_STATE_UNKNOWN.
     */
    public static final int SIM_STATE_UNKNOWN = 0;
    public static final int SIM_STATE_ABSENT = 1;
    public static final int SIM_STATE_PIN_REQUIRED = 2;
    public static final int SIM_STATE_PUK_REQUIRED = 3;
    public static final int SIM_STATE_NETWORK_LOCKED = 4;
    public static final int SIM_STATE_READY = 5;

    TelephonyManager tm;
    int simCount;

    String paramStr = "";
    /**
     * Shared by every Ex method, and each call overwrites it with a fresh lookup before invoking,
     * so no lookup carries over from one call to the next.
     */
    Method method;

    int simIndex = 0;


    public PhoneSimInfo(Context ctx)
    {
        simIndex = 0;
        this.tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        Log.v(TAG, "PhoneSimInfo");
    }


    /**
     * Slot 0 takes priority when both slots have cards; with slot 0 empty and slot 1 holding a
     * card the result is SIM_NUM_2 (1). Each probe repeats its own reflective lookup and logging.
     */
    public int getDefaultSim()
    {
        if (hasIccCardEx(0))
            return SIM_NUM_1;
        else if (hasIccCardEx(1))
            return SIM_NUM_2;
        return SIM_NONE;
    }

    public String getDeviceIdEx(int simId)
    {
        String mDeviceId = null;
        try
        {
            Log.v(TAG, "getDeviceIdGemini simId:" + simId);
            // On builds whose TelephonyManager has no method by this name taking an int,
            // NoSuchMethodException is thrown and the method returns null.
            method = TelephonyManager.class.getMethod("getDeviceIdGemini", int.class);
            try
            {
                // The boxed simId is unboxed by reflection to match the int parameter, and the
                // call runs against the manager fetched in the constructor.
                mDeviceId = (String) method.invoke(tm, new Integer(simId));
                Log.v(TAG, "getDeviceIdGemini:" + mDeviceId);
                return mDeviceId;
            }
            catch (IllegalArgumentException e)
            {
                return null;

            }
            catch (IllegalAccessException e)
            {
                return null;

            }
            catch (InvocationTargetException e)
            {
                return null;

            }
        }

        catch (NoSuchMethodException e)
        {
            return null;
        }
    }

    /**
     * The count ranges from 0 to 2, since only slots 0 and 1 are probed; a slot whose probe fails
     * counts as having no card.
     */
    public int getSimAcount()
    {
        int count = 0;
        if (hasIccCardEx(0))
            count = count + 1;
        if (hasIccCardEx(1))
            count = count + 1;
        return count;
    }

    public String getSimCountryIsoEx(int simId)
    {
        String mSimCountryIso = null;
        try
        {
            Log.v(TAG, "getSimCountryIsoGemini simId:" + simId);
            method = TelephonyManager.class.getMethod("getSimCountryIsoGemini", int.class);

            try
            {
                mSimCountryIso = (String) method.invoke(tm, new Integer(simId));
                Log.v(TAG, "getSimCountryIsoGemini:" + mSimCountryIso);
                return mSimCountryIso;
            }
            catch (IllegalArgumentException e)
            {
                return null;

            }
            catch (IllegalAccessException e)
            {
                return null;

            }
            catch (InvocationTargetException e)
            {
                return null;
            }

        }
        catch (NoSuchMethodException e)
        {
            return null;

        }

    }

    public int getSimStateEx(int simID)
    {
        int mSimState = 0;
        try
        {
            Log.v(TAG, "getSimStateEx simId:" + simID);
            // Every reflection failure below returns 0 instead of throwing, which callers cannot
            // tell apart from a real SIM_STATE_UNKNOWN.
            method = TelephonyManager.class.getMethod("getSimStateGemini", int.class);

            try
            {
                mSimState = (Integer) method.invoke(tm, new Integer(simID));
                Log.v(TAG, "getSimStateEx:" + mSimState);
            }
            catch (IllegalArgumentException e)
            {

                return 0;
            }
            catch (IllegalAccessException e)
            {

                return 0;
            }
            catch (InvocationTargetException e)
            {

                return 0;
            }
            return mSimState;
        }

        catch (NoSuchMethodException e)
        {
            return 0;

        }
    }

    public String getSubscriberIdEx(int simId)
    {
        String mSubscriberId = null;
        try
        {
            Log.v(TAG, "getSubscriberIdEx simId:" + simId);
            method = TelephonyManager.class.getMethod("getSubscriberIdGemini", int.class);

            try
            {
                mSubscriberId = (String) method.invoke(tm, new Integer(simId));
                Log.v(TAG, "getSubscriberIdEx:" + mSubscriberId);
                return mSubscriberId;
            }
            catch (IllegalArgumentException e)
            {

                return null;
            }
            catch (IllegalAccessException e)
            {

                return null;
            }
            catch (InvocationTargetException e)
            {

                return null;
            }
        }

        catch (NoSuchMethodException e)
        {
            return null;

        }
    }

    /**
     * False is returned for a missing method or a failed call as well as for an empty slot, so a
     * caller cannot tell an absent card from an unsupported lookup.
     */
    public boolean hasIccCardEx(int simID)
    {
        Boolean mHasIccCard = false;
        try
        {
            Log.v(TAG, "hasIccCardEx simID:" + simID);

            method = TelephonyManager.class.getMethod("hasIccCardGemini", int.class);

            try
            {

                mHasIccCard = (Boolean) method.invoke(tm, new Integer(simID));
                Log.v(TAG, "hasIccCardEx:" + mHasIccCard);
                return mHasIccCard;
            }
            catch (IllegalArgumentException e)
            {
                return false;
            }
            catch (IllegalAccessException e)
            {


                return false;
            }
            catch (InvocationTargetException e)
            {
                return false;
            }

        }
        catch (NoSuchMethodException e)
        {
            return false;

        }


    }


}

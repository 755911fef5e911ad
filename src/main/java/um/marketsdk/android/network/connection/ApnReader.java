/*
 * Reads APN settings from the telephony content provider into ApnInfo objects holding id, name,
 * apn, proxy and port. queryApnById returns null when getNetworkType reports 3 or when apnId is
 * -1, and reads the system-preferred APN when apnId is 0. For other ids it looks up the carriers
 * row with that _id and falls back to the preferred APN when no row is read. Any exception, such
 * as a refused provider query, is swallowed and yields null.
 */
package um.marketsdk.android.network.connection;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.um.network.params.UMCommonNetworkParams;

/**
 * ApnReader - 读取APN信息
 */
public class ApnReader
{
	
	private static String CARRIERS_URI = "content://telephony/carriers";
	private static String PREFERRED_APN_URI = "content://telephony/carriers/preferapn";
	
	// 获取默认APN
	// 读取系统设置中的默认APN
	private static ApnInfo queryPreferredApn( Context context )
	{
		ApnInfo preferredApn = null;
		try
		{
			Uri contentUri = Uri.parse( PREFERRED_APN_URI );
			String[] projection = new String[] { ApnInfo.ID_COLUMN, ApnInfo.NAME_COLUMN, ApnInfo.APN_COLUMN, ApnInfo.PROXY_COLUMN, ApnInfo.PORT_COLUMN
					, ApnInfo.USER_COLUMN, ApnInfo.SERVER_COLUMN, ApnInfo.PASSWORD_COLUMN, ApnInfo.MMSC_COLUMN, ApnInfo.MMS_PROXY_COLUMN
					, ApnInfo.MMS_PORT_COLUMN, ApnInfo.MCC_COLUMN, ApnInfo.MNC_COLUMN, ApnInfo.NUMERIC_COLUMN, ApnInfo.TYPE_COLUMN };
			// Only the first row is read; a null cursor or empty result leaves the return value
			// null.
			Cursor cursor = context.getContentResolver().query( contentUri, projection, null, null, null );
			if ( cursor != null )
			{
				if ( cursor.moveToNext() )
					preferredApn = readApn( cursor );
				cursor.close();
			}
		}
		catch ( Exception e )
		{
		}
		return preferredApn;
	}
	
	// 读取指定ID值的APN的信息
	public static ApnInfo queryApnById( Context context, int apnId )
	{
		ApnInfo apn = null;
		try
		{
			// 先判断当前的网络类型，类型为3时，不需要进行APN设置
			int type = UMCommonNetworkParams.getNetworkType( context );
			if ( type == 3 )
			{
			}
			else if ( apnId == 0 )
			{ // 0为默认网络
				apn = queryPreferredApn( context );
			}
			else if ( apnId == -1 )
			{// -1为无效网络
			
			}
			else
			{
				// 根据APN的ID读取APN的信息
				Uri contentUri = Uri.parse( CARRIERS_URI );
				String[] projection = new String[] { ApnInfo.ID_COLUMN, ApnInfo.NAME_COLUMN, ApnInfo.APN_COLUMN, ApnInfo.PROXY_COLUMN, ApnInfo.PORT_COLUMN
						, ApnInfo.USER_COLUMN, ApnInfo.SERVER_COLUMN, ApnInfo.PASSWORD_COLUMN, ApnInfo.MMSC_COLUMN, ApnInfo.MMS_PROXY_COLUMN
						, ApnInfo.MMS_PORT_COLUMN, ApnInfo.MCC_COLUMN, ApnInfo.MNC_COLUMN, ApnInfo.NUMERIC_COLUMN, ApnInfo.TYPE_COLUMN };
				// Built by concatenating the int, so apnId 7 gives the selection "_id=7".
				String where = ApnInfo.ID_COLUMN + "=" + apnId;
				
				Cursor cursor = context.getContentResolver().query( contentUri, projection, where, null, null );
				if ( cursor != null && cursor.moveToNext() )
				{
					apn = readApn( cursor );
				}
				if ( cursor != null )
				{
					cursor.close();
				}
				
				// Covers an id with no matching row, so an id that no longer exists still yields
				// the preferred APN when there is one.
				if ( apn == null )
				{
					// 如果以上没有找到，则采用默认网络设备
					apn = queryPreferredApn( context );
				}
				
			}
		}
		catch ( Exception e )
		{
		}
		return apn;
	}
	
	// 读取APN对象
	private static ApnInfo readApn( Cursor cursor )
	{
		// Columns are read by position, so these indexes must follow the projection order used by
		// both queries, from 0 for _id to 14 for type.
		long id = cursor.getLong( 0 );
		String name = cursor.getString( 1 );
		String apn = cursor.getString( 2 );
		String proxy = cursor.getString( 3 );
		int port = cursor.getInt( 4 );
		String username = cursor.getString( 5 );
		String server = cursor.getString( 6 );
		String password = cursor.getString( 7 );
		String mmsc = cursor.getString( 8 );
		String mms = cursor.getString( 9 );
		String mmsport = cursor.getString( 10 );
		String mcc = cursor.getString( 11 );
		String mnc = cursor.getString( 12 );
		String numberic = cursor.getString( 13 );
		String type = cursor.getString( 14 );
		
		// create the object
		ApnInfo apnInfo = new ApnInfo();
		apnInfo.setId( id );
		apnInfo.setName( name );
		apnInfo.setApn( apn );
		apnInfo.setProxy( proxy );
		apnInfo.setPort( port );
		
		return apnInfo;
	}
	
}

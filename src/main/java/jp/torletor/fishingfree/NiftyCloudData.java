/*
 * Serializable record of a player name and object IDs. It holds single IDs for the object, profile
 * and total, plus indexed slots: 14 event, 14 event-fish and 5 overall. Indexed accessors read and
 * write array slots directly, so an index outside a slot's range throws
 * ArrayIndexOutOfBoundsException. A slot that was never set returns null.
 */
package jp.torletor.fishingfree;

import java.io.Serializable;

class NiftyCloudData implements Serializable{
    /** シリアルID */
    private static final long serialVersionUID = 1L;
        
	private String localPlayerName_;
	/**
	 * Both 14-slot arrays take indices 0 to 13, and each slot holds null until its setter runs.
	 */
	private String[] eventObjectId_ = new String[14];
	private String[] eventFishObjectId_ = new String[14];
	/**
	 * Valid indices are 0 to 4.
	 */
	private String[] overallObjectId_ = new String[5];
	private String totalObjectId_;
	private String objectId_;
	private String profileObjectId_;
	
	public String getObjectId()
	{
		return objectId_;
	}
	
	public void setObjectId(String objectid)
	{
		objectId_ = objectid;
	}
	
	public String getEventObjectId(int index)
	{
		return eventObjectId_[index];
	}
	
	public void setEventObjectId(int index, String objectid)
	{
		eventObjectId_[index] = objectid;
	}

	public String getOverallObjectId(int index)
	{
		return overallObjectId_[index];
	}
	
	public void setOverallObjectId(int index, String objectid)
	{
		overallObjectId_[index] = objectid;
	}
	
	public String getProfileObjectId()
	{
		return profileObjectId_;
	}
	
	public void setProfileObjectId(String objectid)
	{
		profileObjectId_ = objectid;
	}
		
	public String getTotalObjectId()
	{
		return totalObjectId_;
	}
	
	public void setTotalObjectId(String objectid)
	{
		totalObjectId_ = objectid;
	}	

	public String getLocalPlayerName()
	{
		return localPlayerName_;
	}
	
	public void setLocalPlayerName(String PlayerName)
	{
		localPlayerName_ = PlayerName;
	}
	
	public String getEventFishObjectId(int index)
	{
		return eventFishObjectId_[index];
	}
	
	public void setEventFishObjectId(int index, String objectid)
	{
		eventFishObjectId_[index] = objectid;
	}
}

/*
 * Serializable holder for one long post time and two int time values, with plain getters and
 * setters; each field reads zero until set.
 */
package jp.torletor.fishingfree;

import java.io.Serializable;

class SerializableData implements Serializable{
    /** シリアルID */
    private static final long serialVersionUID = 1L;
        
    private long posttime_;
    private int admobtime_;
    private int adgtime_;
    
    public long getPosttime()
    {
    	return posttime_;
    }
    
    public void setPosttime(long posttime)
    {
    	posttime_ = posttime;
    }
    
    public int getAdmobtime()
    {
    	return admobtime_;
    }
    
    public void setAdmobtime(int admobtime)
    {
    	admobtime_ = admobtime;
    }

    public int getAdgtime()
    {
    	return adgtime_;
    }
    
    public void setAdgtime(int adgtime)
    {
    	adgtime_ = adgtime;
    }
}

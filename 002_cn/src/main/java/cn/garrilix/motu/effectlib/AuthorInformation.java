/*
 * Serializable author record whose equality depends on mAuthorId alone, so records sharing an id
 * compare equal.
 */
package cn.garrilix.motu.effectlib;

import java.io.Serializable;

public class AuthorInformation implements Serializable{
	public AuthorInformation(){	}
	public int mAuthorId;
	public String mAuthorName;
	public String mHeadUrl = "";
	public String mSignature;
	public String mDescription;
	
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof AuthorInformation)) {
			return false;
		}
		
		AuthorInformation author = (AuthorInformation)obj;
		return author.mAuthorId == mAuthorId;
	}
	
	@Override
	public int hashCode() {
		return mAuthorId;
	}
	
	private static final long serialVersionUID = 4697598539053839598L;
}

/*
 * Holds one favorite listing. Application stores its four string fields under the JSON keys name,
 * address, telephone and mid, and the favorites rows show the first three.
 */
package il.co.drarozo.bezeq;

/**
 * A listing kept in the favorites: address is "street house, city", and mid is its id on the
 * service.
 */
public class FavoriteModel {
	private String name;
	private String address;
	private String telephone;
	private String mid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}
}

/*
 * Holds one section's details: id, name, logo image and description as Strings, plus thread count,
 * favorite count and IsFav as ints, each reachable both as a public field and through a
 * getter/setter pair.
 */
package com.garreza.model;

public class BarInfo {
	public String SectionId;
	public String Name;
	public String LogoImage;
	public String Description;
	public int ThreadsCount;
	public int FavoritesCount;
	/**
	 * IsFav is an int here, unlike the String IsFav in Thread, so callers compare it as a number.
	 */
	public int IsFav;
	public String getSectionId() {
		return SectionId;
	}
	public void setSectionId(String sectionId) {
		SectionId = sectionId;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getLogoImage() {
		return LogoImage;
	}
	public void setLogoImage(String logoImage) {
		LogoImage = logoImage;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public int getThreadsCount() {
		return ThreadsCount;
	}
	public void setThreadsCount(int threadsCount) {
		ThreadsCount = threadsCount;
	}
	public int getFavoritesCount() {
		return FavoritesCount;
	}
	public void setFavoritesCount(int favoritesCount) {
		FavoritesCount = favoritesCount;
	}
	public int getIsFav() {
		return IsFav;
	}
	public void setIsFav(int isFav) {
		IsFav = isFav;
	}
	
}

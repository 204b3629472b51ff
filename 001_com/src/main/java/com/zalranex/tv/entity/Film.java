package com.zalranex.tv.entity;

/**
 * The programme an ad is shown with; ADUtil.buildFilmParam sends it with the request.
 */
public class Film {

	public String filmSource;
	public String filmName;
	public String filmAnthology;
	public String filmTime;
	public String describe;
	public String year;
	public String score;
	public String category;
	public String type;
	public String clarity;
	public String area;
	public String language;
	public String click;
	public String review;
	public String alwaysPut;
	public String newEpisodes;
	public String douBianId;
	public String boxOffice;
	public String director;
	public String actors;
	public String progress;
	public String age;
	public String project;
	public boolean end;
	public boolean pay;
	public boolean preview;

	public String getFilmSource() {
		return filmSource;
	}

	public String getFilmName() {
		return filmName;
	}

	public String getFilmAnthology() {
		return filmAnthology;
	}

	public String getFilmTime() {
		return filmTime;
	}

	public String getDescribe() {
		return describe;
	}

	public String getYear() {
		return year;
	}

	public String getScore() {
		return score;
	}

	public String getCategory() {
		return category;
	}

	public String getType() {
		return type;
	}

	public String getClarity() {
		return clarity;
	}

	public String getArea() {
		return area;
	}

	public String getLanguage() {
		return language;
	}

	public String getClick() {
		return click;
	}

	public String getReview() {
		return review;
	}

	public String getAlwaysPut() {
		return alwaysPut;
	}

	public String getNewEpisodes() {
		return newEpisodes;
	}

	public String getDouBianId() {
		return douBianId;
	}

	public String getBoxOffice() {
		return boxOffice;
	}

	public String getDirector() {
		return director;
	}

	public String getActors() {
		return actors;
	}

	public String getProgress() {
		return progress;
	}

	public String getAge() {
		return age;
	}

	public String getProject() {
		return project;
	}

	public boolean isEnd() {
		return end;
	}

	public boolean isPay() {
		return pay;
	}

	public boolean isPreview() {
		return preview;
	}
}

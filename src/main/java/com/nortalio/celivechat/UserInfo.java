/*
 * An immutable profile with eight String fields, handed to the database, which stores it as a map
 * keyed by the getter names, such as email, coins and gender.
 */
package com.nortalio.celivechat;

/**
 * A user's profile as stored under users/<uid>; the database stores it through its getters.
 */
public class UserInfo {
    /**
     * hearts and coins are kept as text, so a stored profile gives coins back as the string "100",
     * not a number.
     */
    private final String email, name, image, birthday, country, hearts, coins, gender;

    public UserInfo(String email, String name, String image, String birthday, String country,
                    String hearts, String coins, String gender) {
        this.email = email;
        this.name = name;
        this.image = image;
        this.birthday = birthday;
        this.country = country;
        this.hearts = hearts;
        this.coins = coins;
        this.gender = gender;
    }

    public String getEmail() { return email; }
    public String getName() { return name; }
    public String getImage() { return image; }
    public String getBirthday() { return birthday; }
    public String getCountry() { return country; }
    public String getHearts() { return hearts; }
    public String getCoins() { return coins; }
    public String getGender() { return gender; }
}

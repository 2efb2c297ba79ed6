/*
 * Mutable holder for a user's names, passport, contact details, and security question and answer.
 */
package ru.torlerel.app.helpers;

public class UserInfo {
    public String firstName;
    public String middleName;
    public String lastName;
    public String passport;
    public String phone;
    public String email;
    public String question;
    public String answer;
}

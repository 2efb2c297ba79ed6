/*
 * Lists the three bet kinds: Single, Express and System.
 */
package ru.torlerel.app.api.data;

public enum BetType {
    Single, Express, System
}

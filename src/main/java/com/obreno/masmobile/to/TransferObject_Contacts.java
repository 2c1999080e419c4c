/*
 * Holds one contact's name, phone and email as given to the constructor, with read-only getters;
 * the fields are protected, so only subclasses or the package can change them.
 */
package com.obreno.masmobile.to;

/**
 * One contact of a site, with the values held as the strings received.
 */
public class TransferObject_Contacts {

    protected String name;
    protected String phone_number;
    protected String email_address;

    public TransferObject_Contacts(String name, String phone_number, String email_address) {
        this.name = name;
        this.phone_number = phone_number;
        this.email_address = email_address;
    }

    public String getName() {
        return name;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getEmail_address() {
        return email_address;
    }
}

/*
 * Holds one provider's id, name, address, policy link and email in public mutable fields. The
 * adaptor shows the name and address and opens the link.
 */
package com.calsaza.popads;

public class ProviderObject
{
        public String providerId;
        public String providerName;
        public String providerAddress;
        public String providerLink;
        public String providerEmail;

        public ProviderObject(String id, String name, String address, String link, String email) {
            providerId = id;
            providerName = name;
            providerAddress = address;
            providerLink = link;
            providerEmail = email;
        }
}

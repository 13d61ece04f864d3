/*
 * Maps a category slug to the drawable resource id of its icon through one static, stateless
 * lookup. The answer is 0 when the name is null or not listed, so callers must treat 0 as "no
 * icon" before passing it anywhere that needs a real resource. Several slugs share one drawable,
 * so the mapping is many-to-one and a drawable cannot be turned back into a single slug.
 */
package app.common.ui;

import com.bikroy.R;

/**
 * The class is abstract and has no fields; its one static method is all it offers.
 */
public abstract class CategoryIcons {

    /**
     * Matching is exact and case-sensitive, because a Java string switch compares with equals
     * after a hash check. So "Cars" or "cars " falls through to the default and yields 0, while
     * "cars" returns the cars drawable.
     */
    public static final int drawableForCategory(String categoryName) {
        // Needed because switching on a null String throws NullPointerException; null is folded
        // into the same 0 result as an unknown slug.
        if (categoryName == null) return 0;

        switch (categoryName) {
            // Property group of 16 slugs, using drawables named icon_property_* rather than names
            // copied from the slug. Four slugs (land, land-for-sale, plots-land, land-for-rent)
            // resolve to the land icon. Three (houses-for-sale, room-rentals, house-rentals) share
            // the house icon. Changing one of these drawables changes every slug that points at
            // it.
            case "houses-for-sale": return R.drawable.icon_property_house;
            case "apartments-for-sale": return R.drawable.icon_property_apartment;
            case "land": return R.drawable.icon_property_land;
            case "land-for-sale": return R.drawable.icon_property_land;
            case "plots-land": return R.drawable.icon_property_land;
            case "land-for-rent": return R.drawable.icon_property_land;
            case "commercial-properties-for-sale": return R.drawable.icon_property_commercial;
            case "commercial-property-rentals": return R.drawable.icon_property_commercial;
            case "garages": return R.drawable.icon_property_garage;
            case "new-projects": return R.drawable.icon_property_new_project;
            // room-rentals takes the house icon while room-annex-rentals takes the separate room
            // icon; they are distinct keys with distinct results.
            case "room-rentals": return R.drawable.icon_property_house;
            case "room-annex-rentals": return R.drawable.icon_property_room;
            case "house-rentals": return R.drawable.icon_property_house;
            case "apartment-rentals": return R.drawable.icon_property_apartment;
            case "holiday-short-term-rental": return R.drawable.icon_property_holiday_short_term;
            case "property-tools-services": return R.drawable.icon_property_services;

            // Mobile group of 5 slugs. From here to the default, most drawable names copy the slug
            // with hyphens turned into underscores, one drawable per slug.
            case "mobile-phones": return R.drawable.mobile_phones;
            case "sim-cards": return R.drawable.sim_cards;
            case "wearables": return R.drawable.wearables;
            case "mobile-phone-accessories": return R.drawable.mobile_phone_accessories;
            case "mobile-phone-services": return R.drawable.mobile_phone_services;

            // Vehicles group of 11 slugs, from cars through auto-services, each with its own
            // drawable.
            case "cars": return R.drawable.cars;
            case "motorbikes-scooters": return R.drawable.motorbikes_scooters;
            case "three-wheelers": return R.drawable.three_wheelers;
            case "bicycles": return R.drawable.bicycles;
            case "water-transport": return R.drawable.water_transport;
            case "trucks": return R.drawable.trucks;
            case "vans": return R.drawable.vans;
            case "buses": return R.drawable.buses;
            case "vehicle-rentals": return R.drawable.vehicle_rentals;
            case "auto-parts-accessories": return R.drawable.auto_parts_accessories;
            case "auto-services": return R.drawable.auto_services;

            // Electronics group of 17 slugs, from desktop-computers through other-electronics.
            case "desktop-computers": return R.drawable.desktop_computers;
            case "laptops": return R.drawable.laptops;
            case "tablets-accessories": return R.drawable.tablets_accessories;
            case "laptop-computer-accessories": return R.drawable.laptop_computer_accessories;
            case "cameras-camcorders-accessories": return R.drawable.cameras_camcorders_accessories;
            case "photocopiers": return R.drawable.photocopiers;
            case "industry-machinery-tools": return R.drawable.industry_machinery_tools;
            case "electronics-home-appliances": return R.drawable.electronics_home_appliances;
            // This slug breaks the naming pattern: "refrigerators-freezers" maps to
            // refrigerators_and_freezers. A drawable name therefore cannot be built from the slug
            // by a mechanical rule; new entries have to be added here by hand.
            case "refrigerators-freezers": return R.drawable.refrigerators_and_freezers;
            case "electronics-acs-home": return R.drawable.electronics_acs_home;
            case "audio-sound-systems": return R.drawable.audio_sound_systems;
            case "tvs": return R.drawable.tvs;
            case "tv-video-accessories": return R.drawable.tv_video_accessories;
            case "opticals": return R.drawable.opticals;
            case "video-game-consoles-accessories": return R.drawable.video_game_consoles_accessories;
            case "heavy-duty": return R.drawable.heavy_duty;
            case "other-electronics": return R.drawable.other_electronics;

            // Home, furniture and healthcare group of 10 slugs, each mapped to a drawable of
            // matching name.
            case "healthcare": return R.drawable.healthcare;
            case "living-room-furniture": return R.drawable.living_room_furniture;
            case "household": return R.drawable.household;
            case "bedroom-furniture": return R.drawable.bedroom_furniture;
            case "bathroom-items": return R.drawable.bathroom_items;
            case "office-shop-furniture": return R.drawable.office_shop_furniture;
            case "doors": return R.drawable.doors;
            case "kitchen-dining-furniture": return R.drawable.kitchen_dining_furniture;
            case "home-textiles-decoration": return R.drawable.home_textiles_decoration;
            case "household-items": return R.drawable.household_items;

            // Fashion and personal-care group of 21 slugs. Women's, men's and children's items are
            // separate keys with separate drawables.
            case "womens-jewellery": return R.drawable.womens_jewellery;
            case "western-wear": return R.drawable.western_wear;
            case "womens-opticals": return R.drawable.womens_opticals;
            case "traditional-wear": return R.drawable.traditional_wear;
            case "womens-shoes": return R.drawable.womens_shoes;
            case "womens-traditional": return R.drawable.womens_traditional;
            case "mens-wholesale": return R.drawable.mens_wholesale;
            case "shirts": return R.drawable.shirts;
            case "mens-watches": return R.drawable.mens_watches;
            case "shoes": return R.drawable.shoes;
            case "mens-accessories": return R.drawable.mens_accessories;
            case "winter-wear": return R.drawable.winter_wear;
            case "pants": return R.drawable.pants;
            case "jackets": return R.drawable.jackets;
            case "boys-fashion": return R.drawable.boys_fashion;
            case "girls-fashion": return R.drawable.girls_fashion;
            case "sleep-wear": return R.drawable.sleep_wear;
            case "womens-care": return R.drawable.womens_care;
            case "bags-accessories": return R.drawable.bags_accessories;
            case "grooming": return R.drawable.grooming;
            case "fitness-beauty-services": return R.drawable.fitness_beauty_services;

            // Hobby, sport and kids group of 9 slugs. The apostrophe in the children's slugs shows
            // up as "-s-", and as "_s_" in the drawable names.
            case "music-books-movies": return R.drawable.music_books_movies;
            case "musical-instruments": return R.drawable.musical_instruments;
            case "sports": return R.drawable.sports;
            case "fitness-gym": return R.drawable.fitness_gym;
            case "children-s-items": return R.drawable.children_s_items;
            case "children-s-furniture": return R.drawable.children_s_furniture;
            case "baby-products": return R.drawable.baby_products;
            case "other-hobby-sport-kids-items": return R.drawable.other_hobby_sport_kids_items;
            case "textbooks": return R.drawable.textbooks;

            // Pets group of 5 slugs, which also holds domestic-daycare-services.
            case "pets": return R.drawable.pets;
            case "pet-animal-food": return R.drawable.pet_animal_food;
            case "pet-animal-accessories": return R.drawable.pet_animal_accessories;
            case "other-pets-animals": return R.drawable.other_pets_animals;
            case "domestic-daycare-services": return R.drawable.domestic_daycare_services;

            // Agriculture and business-supplies group of 12 slugs, from meat-seafood through
            // other-business-industry-items.
            case "meat-seafood": return R.drawable.meat_seafood;
            case "grocery": return R.drawable.grocery;
            case "fruits-vegetables": return R.drawable.fruits_vegetables;
            case "crops-seeds-plants": return R.drawable.crops_seeds_plants;
            case "farming-tools-machinery": return R.drawable.farming_tools_machinery;
            case "farm-animals": return R.drawable.farm_animals;
            case "other-agriculture": return R.drawable.other_agriculture;
            case "office-supplies-stationary": return R.drawable.office_supplies_stationary;
            case "raw-materials-industrial-supplies": return R.drawable.raw_materials_industrial_supplies;
            case "licences-titles-tenders": return R.drawable.licences_titles_tenders;
            case "bulk-wholesale": return R.drawable.bulk_wholesale;
            case "other-business-industry-items": return R.drawable.other_business_industry_items;

            // Services and education group of 15 slugs, ending with the catch-all other-essentials
            // slug. That slug still needs an exact match; it is not a fallback.
            case "it-services": return R.drawable.it_services;
            case "medical-equipment-supplies": return R.drawable.medical_equipment_supplies;
            case "professional-services": return R.drawable.professional_services;
            case "safety-security": return R.drawable.safety_security;
            case "servicing-repair-services": return R.drawable.servicing_repair_services;
            case "courses": return R.drawable.courses;
            case "maintenance-and-repair": return R.drawable.maintenance_and_repair;
            case "building-maintenance-services": return R.drawable.building_maintenance_services;
            case "matrimonial-services": return R.drawable.matrimonial_services;
            case "media-event-management-services": return R.drawable.media_event_management_services;
            case "tuition": return R.drawable.tuition;
            case "tours-travels-services": return R.drawable.tours_travels_services;
            case "study-abroad": return R.drawable.study_abroad;
            case "other-education": return R.drawable.other_education;
            case "other-essentials": return R.drawable.other_essentials;

            // Any slug not listed, including the empty string, reaches this branch and returns 0
            // with nothing logged. A slug left out of this switch shows no icon without any error.
            default:
                return 0; // No icon for this category
        }
    }

}

/*
 * Seeds a MockDatabase for load testing with one school, an admin user who has a password and a
 * membership in it, and one alert type. It then parses the bundled campus map and walks buildings,
 * floors and rooms, adding a row for each and copying the new row's id back into the map shape.
 * The rewritten shape is stored as JSON in mainSchoolJson, so the ids in the map match the ids in
 * the tables.
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.net.HttpClient
import com.lightningkite.butterfly.toJsonString
import com.fennotix.android.tresit.map.CampusGeoShape
import com.fennotix.android.tresit.model.AlertStatusEnum
import com.fennotix.android.tresit.model.AlertType
import com.fennotix.android.tresit.model.Building
import com.fennotix.android.tresit.model.Floor
import com.fennotix.android.tresit.model.Room
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.model.User
import com.fennotix.android.tresit.model.UserSchoolMembership

class LoadTestingMockDatabase: MockDatabase() {

    /**
     * Stays empty until init finishes serializing the rewritten map.
     */
    var mainSchoolJson: String = ""

    /**
     * Later rows reference the id of the item returned by addItem, not the 0L passed in.
     */
    val mainSchool = schools.addItem(School(0L, "Test High School", false, false, AlertStatusEnum.Inactive, "", ""))
    val adminUser = users.addItem(
        User(
            email = "admin@admin.example",
            firstName = "Admin",
            lastName = "Over Everything",
            cellPhone = "5550100100",
            permissions = User.adminPermissions
        )
    )
    /**
     * Declared after mainSchool; property initializers run in order, so mainSchool.id is already
     * set here.
     */
    val testAlert = alertTypes.addItem(
        AlertType(
            school = mainSchool.id,
            name = "Armed Intruder",
            icon = "https://assets.example/img/armedintruder-01.png"
        )
    )
    /**
     * Runs after all the property initializers above, so adminUser and mainSchool already exist.
     */
    init {
        userPasswords.put(adminUser.id, "password")
        userSchoolMemberships.addItem(
            UserSchoolMembership(
                user = adminUser.id,
                school = mainSchool.id
            )
        )
        //Create school specific data
        val shape = try {
            // If parsing fails, the stack trace is printed and the result is null, and the !! then
            // throws, so construction fails.
            HttpClient.mapper.readValue<CampusGeoShape>(MockMapData.mockMapJson, CampusGeoShapeTypeReference())
        } catch (e: Exception) {
            e.printStackTrace();null
        }!!
        // Parents are added before their children, so each Floor and Room can take the ids of the
        // rows created just above it.
        mainSchoolJson = shape.copy(
            buildings = shape.buildings.map { building ->
                val buildingItem = buildings.addItem(
                    Building(
                        school = mainSchool.id,
                        name = building.name
                    )
                )
                // The map building keeps its geometry but takes the database id; its floors are
                // rebuilt the same way.
                building.copy(
                    id = buildingItem.id,
                    floors = building.floors.map { floor ->
                        val floorItem = floors.addItem(
                            Floor(
                                building = buildingItem.id,
                                school = mainSchool.id,
                                name = floor.name
                            )
                        )
                        // A floor row stores both its building and its school id.
                        floor.copy(
                            id = floorItem.id,
                            rooms = floor.rooms.map { room ->
                                val roomItem = rooms.addItem(
                                    Room(
                                        floor = floorItem.id,
                                        building = buildingItem.id,
                                        school = mainSchool.id,
                                        name = room.name
                                    )
                                )
                                // The room is the leaf level, so only its id is swapped.
                                room.copy(
                                    id = roomItem.id
                                )
                            }
                        )
                    }
                )
            }
        ).toJsonString()
    }
}

/*
 * Fills a mock database with a fixed demo data set: a district with three named schools plus an
 * elementary school, five users with passwords and school memberships, chat threads and messages,
 * per-school alert types with guidance, and one alert that is started and then cancelled. Kotlin
 * runs property initializers and the init block in the order they appear, so each record is stored
 * before later code reads its id. All data goes into the tables inherited from MockDatabase, and
 * addItem's return value is what supplies each id used afterwards. The init block also parses the
 * mock campus map and mirrors every shape as a building, floor and room under mainSchool.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.net.HttpClient
import com.lightningkite.butterfly.time.addSecondOfMinute
import com.lightningkite.butterfly.toJsonString
import com.fennotix.android.tresit.map.CampusGeoShape
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.AlertGuidance
import com.fennotix.android.tresit.model.AlertHistory
import com.fennotix.android.tresit.model.AlertStatusEnum
import com.fennotix.android.tresit.model.AlertType
import com.fennotix.android.tresit.model.Building
import com.fennotix.android.tresit.model.ChatMessage
import com.fennotix.android.tresit.model.ChatThread
import com.fennotix.android.tresit.model.District
import com.fennotix.android.tresit.model.Floor
import com.fennotix.android.tresit.model.NO_ID
import com.fennotix.android.tresit.model.LoginActivity
import com.fennotix.android.tresit.model.Room
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.model.StatusEnum
import com.fennotix.android.tresit.model.User
import com.fennotix.android.tresit.model.UserSchoolMembership
import com.fennotix.android.tresit.util.Time
import java.util.Date

class MockDatabasePreFilled : MockDatabase() {

    /**
     * Stays empty until the init block stores the parsed campus map, with every shape's id
     * replaced by the id of its stored record. mainSchool's empty jsonMap makes GoogleMapVG show it.
     */
    var mainSchoolJson: String = ""

    /**
     * Created first because both schools below take its id as their district.
     */
    val mainDistrict = districts.addItem(District(name = "Test District"))
    val mainSchool = schools.addItem(School(
            name = "Test High School",
            status = AlertStatusEnum.Inactive,
            jsonMap = "",
            district = mainDistrict.id
    ))
    
    /**
     * No jsonMap is passed here, so this school keeps whatever default School gives that field,
     * unlike mainSchool's explicit empty string.
     */
    val mainMiddleSchool = schools.addItem(School(
            name = "Test Middle School",
            status = AlertStatusEnum.Inactive,
            district = mainDistrict.id
    ))

    /**
     * Fixed building for mainSchool; the init block later hangs one floor and one room under it,
     * separate from the buildings made from the campus map.
     */
    val testBuilding = buildings.addItem(Building(
            school = mainSchool.id,
            name = "Main Building"
    ))

    /**
     * Gives the user the password "password" and one membership in each of mainSchool, the given
     * school and mainMiddleSchool, so three rows per call. Nothing checks for duplicates, so
     * passing mainSchool or mainMiddleSchool as school would store a second membership for that
     * same pair.
     */
    private fun configureUser(school: School, user: User) {
        userPasswords[user.id] = "password"

        // The list is rebuilt on each call and read in this order; only the middle entry depends
        // on the argument.
        for (sId in listOf(mainSchool.id, school.id, mainMiddleSchool.id)) {
            userSchoolMemberships.addItem(UserSchoolMembership(
                    user = user.id,
                    school = sId
            ))
        }
    }


    // Users
    val adminUser = users.addItem(User(
            email = "admin@admin.example",
            firstName = "Admin",
            lastName = "Over Everything",
            cellPhone = "5555550100",
            permissions = User.adminPermissions
    ))

    /**
     * Teacher and principal get the same base permissions as the sample users; only adminUser gets
     * adminPermissions.
     */
    val teacherUser = users.addItem(User(
            email = "teacher@school.example",
            firstName = "Teacher",
            lastName = "Dir-s",
            cellPhone = "5555550100",
            permissions = User.usualBasePermissions
    ))

    val principalUser = users.addItem(User(
            email = "principal@school.example",
            firstName = "Principal",
            lastName = "Dir-s",
            cellPhone = "5555550100",
            permissions = User.usualBasePermissions
    ))

    val sampleUserA = users.addItem(User(
            email = "user.a@school.example",
            firstName = "UserA",
            lastName = "LastName",
            cellPhone = "5555550100",
            permissions = User.usualBasePermissions
    ))

    val sampleUserB = users.addItem(User(
            email = "user.b@school.example",
            firstName = "UserB",
            lastName = "LastName",
            cellPhone = "5555550100",
            permissions = User.usualBasePermissions
    ))

    /**
     * Armed Intruder exists only for mainSchool and has no guidance; the init block declares a
     * local of the same name, which hides this property inside that block.
     */
    val testAlert = alertTypes.addItem(AlertType(
            school = mainSchool.id,
            name = "Armed Intruder",
            icon = "https://media.example/img/armedintruder-01.png"
    ))

    // Chat
    val principals = threads.addItem(ChatThread(
            userIds = listOf(principalUser.id, adminUser.id),
            schools = listOf(mainSchool.id),
            name = "Principals",
            lastUpdated = Time.date().addSecondOfMinute(-10),
            id = 123L
    ))
    /**
     * Explicit ids 123, 321 and later 1234 are fixed in the code, so code and tests can look these
     * threads up by known values.
     */
    val staff = threads.addItem(ChatThread(
            userIds = listOf(teacherUser.id, principalUser.id, adminUser.id),
            schools = listOf(mainSchool.id),
            name = "Staff",
            lastUpdated = Time.date().addSecondOfMinute(-20),
            id = 321L
    ))

    /**
     * Runs after every property above has been initialized, so mainSchool, the users and the
     * principals and staff threads are all available here.
     */
    init {
        val schoolA = schools.addItem(School(
                name = "Test Elementary School",
                status = AlertStatusEnum.Inactive,
                district = mainDistrict.id
        ))

        // Built without permissions, so it takes whatever default User gives.
        val tempUser = User(
                email = "user.c@school.example",
                firstName = "UserC",
                lastName = "LastName",
                cellPhone = "5555550100"
        )
        // Added and deleted at once, so UserC is not present in users afterwards; only what
        // addItem and deleteItem leave in the table besides the row itself remains.
        users.addItem(tempUser)
        users.deleteItem(tempUser)

        val tempUserD = User(
                email = "user.D@school.example",
                firstName = "UserD",
                lastName = "LastName",
                cellPhone = "5555550100"
        )
        // Same add-then-delete pattern for UserD.
        users.addItem(tempUserD)
        users.deleteItem(tempUserD)
        
        // Five calls at three memberships each give 15 membership rows, every user belonging to
        // mainSchool, schoolA and mainMiddleSchool.
        configureUser(schoolA, adminUser)
        configureUser(schoolA, teacherUser)
        configureUser(schoolA, principalUser)
        configureUser(schoolA, sampleUserA)
        configureUser(schoolA, sampleUserB)

        // Floor and room under the fixed testBuilding; Room 101 is marked Safe.
        val mainFloor = floors.addItem(Floor(
                building = testBuilding.id,
                school = mainSchool.id,
                name = "1F"
        ))

        val roomData = rooms.addItem(Room(
                floor = mainFloor.id,
                building = testBuilding.id,
                school = mainSchool.id,
                name = "Room 101",
                safe = StatusEnum.Safe
        ))

        // Parallel building, floor and room for schoolA, so the elementary school has its own
        // small layout.
        val elemBuilding = buildings.addItem(Building(
                school = schoolA.id,
                name = "Elementary Building"
        ))
        val elemFloor = floors.addItem(Floor(
                building = elemBuilding.id,
                school = schoolA.id,
                name = "1F"
        ))
        val elemRoom = rooms.addItem(Room(
                floor = elemFloor.id,
                building = elemBuilding.id,
                school = schoolA.id,
                name = "Room 101",
                safe = StatusEnum.Safe
        ))

        // If parsing fails, the stack trace is printed and the null that results hits the !!
        // below, which throws, so constructing the mock fails instead of continuing without a map.
        val world = try {
            HttpClient.mapper.readValue<CampusGeoShape>(MockMapData.mockMapJson, object : TypeReference<CampusGeoShape>() {})
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }!!
        // Store each map shape as a building/floor/room and point the shape at the new record's id
        mainSchoolJson = world.copy(buildings = world.buildings.map { building ->
            val bl = buildings.addItem(Building(
                    school = mainSchool.id,
                    name = building.name
            ))
            // The shape's first copy argument takes the stored building's id; floors are stored
            // under bl and rooms under both fl and bl, all tied to mainSchool. For example, a map
            // with 2 buildings, each holding 1 floor of 3 rooms, adds 2 buildings, 2 floors and 6
            // rooms.
            building.copy(bl.id, floors = building.floors.map { floor ->
                val fl = floors.addItem(Floor(
                        building = bl.id,
                        school = mainSchool.id,
                        name = floor.name
                ))
                // The floor name is passed through unchanged while its id is replaced by the
                // stored floor's id.
                floor.copy(fl.id, floor.name, rooms = floor.rooms.map { room ->
                    val rm = rooms.addItem(Room(
                            floor = fl.id,
                            building = bl.id,
                            school = mainSchool.id,
                            name = room.name
                    ))

                    // Only the id is swapped; every other field of the room shape is copied as is.
                    room.copy(rm.id)
                })
            })
        }).toJsonString()
        // Only thread that includes the two sample users; it is created after the map so it
        // follows the map records in the tables.
        val everyone = threads.addItem(ChatThread(
            userIds = listOf(teacherUser.id, adminUser.id, principalUser.id, sampleUserA.id, sampleUserB.id),
            schools = listOf(mainSchool.id),
            name = "Everyone",
            lastUpdated = Time.date().addSecondOfMinute(-30),
            id = 1234L
        ))




        // Messages carry their own created offsets, distinct within each thread, so a thread's
        // messages have a fixed relative order.
        messages.addItem(ChatMessage(
                authorId = principalUser.id,
                thread = principals.id,
                created = Time.date().addSecondOfMinute(-20),
                content = "Sorry for the false alarm, everything is ok here."
        ))

        messages.addItem(ChatMessage(
                authorId = adminUser.id,
                thread = principals.id,
                created = Time.date().addSecondOfMinute(-10),
                content = "Glad to hear everything is fine, but that's the third time this year. Please don't do that again."
        ))

        messages.addItem(ChatMessage(
                authorId = teacherUser.id,
                thread = staff.id,
                created = Time.date().addSecondOfMinute(-20),
                content = "Has anyone seen User C? They wondered off after my count and i think he went to his friends."
        ))

        messages.addItem(ChatMessage(
                authorId = principalUser.id,
                thread = staff.id,
                created = Time.date().addSecondOfMinute(-15),
                content = "Keep your students in line Teacher."
        ))

        // Five messages in Everyone, with created offsets -35, -33, -30, -28 and -24 in the order
        // they are added.
        messages.addItem(ChatMessage(
                authorId = sampleUserA.id,
                thread = everyone.id,
                created = Time.date().addSecondOfMinute(-35),
                content = "Test, test, 1 2 3!"
        ))

        messages.addItem(ChatMessage(
                authorId = sampleUserB.id,
                thread = everyone.id,
                created = Time.date().addSecondOfMinute(-33),
                content = "Does this literally go to everyone?"
        ))

        messages.addItem(ChatMessage(
                authorId = principalUser.id,
                thread = everyone.id,
                created = Time.date().addSecondOfMinute(-30),
                content = "This chat is for emergency uses only. Please keep it professional"
        ))

        messages.addItem(ChatMessage(
                authorId = sampleUserA.id,
                thread = everyone.id,
                created = Time.date().addSecondOfMinute(-28),
                content = "Sorry..."
        ))

        messages.addItem(ChatMessage(
                authorId = sampleUserB.id,
                thread = everyone.id,
                created = Time.date().addSecondOfMinute(-24),
                content = "My bad"
        ))


        // Placeholder only; the loop overwrites it on every pass, so after the loop it holds the
        // last school's Earthquake type.
        var at: AlertType = AlertType(NO_ID, school = NO_ID, name = "")
        // mainSchool is last in the list, so at ends up as mainSchool's Earthquake type and the
        // test alert below belongs to mainSchool. Three schools times two types gives six alert
        // types and nine guidance rows.
        for (sId in listOf(schoolA.id, mainMiddleSchool.id, mainSchool.id)) {
            // The Lockdown type gets two guidance entries; Earthquake gets one.
            val aT = alertTypes.addItem(AlertType(
                    school = sId,
                    name = "Lockdown",
                    icon = "https://media.example/img/lockdown-01.png"
            ))

            alertGuidances.addItem(AlertGuidance(
                alertType = aT.id,
                title = "Teachers",
                plan = "Clear the hallways and lock your room doors. Don't open it until we say so."
            ))

            alertGuidances.addItem(AlertGuidance(
                    alertType = aT.id,
                    title = "Students",
                    plan = "Stay in your class room. If in the hallway move to the nearest room."
            ))

            at = alertTypes.addItem(AlertType(
                    school = sId,
                    name = "Earthquake",
                    icon = "https://media.example/img/earthquake-01.png"
            ))

            alertGuidances.addItem(AlertGuidance(
                    alertType = at.id,
                    title = "Teachers",
                    plan = "1. Keep Student under their desks until the shaking has stopped.\n2. Get out of the building as soon as possible after it stops.\n3. Meet on the football field and count your students."
            ))
        }
        
        // Takes the next pk by hand and stores the alert directly in the table
        val testAlert = Alert(
                alerts.currentPk++,
                at.school,
                at.id,
                Date(),
                principalUser.id
        )
        // Stored straight into objects under its own id instead of through addItem; the postfix
        // increment hands the current value to the alert and leaves currentPk one higher.
        alerts.objects[testAlert.id] = testAlert

        // The alert's chat thread is named after the alert type, Earthquake here, and is tied to
        // the alert by id.
        val alertThread = threads.addItem(ChatThread(
                schools = listOf(testAlert.school),
                alert = testAlert.id,
                name = at.name
        ))

        // Has no authorId, unlike the other messages; the Elvis operators turn a null name into an
        // empty string in the text.
        messages.addItem(ChatMessage(
                thread = alertThread.id,
                created = Time.date().addSecondOfMinute(-30),
                content = "${at.name ?: ""} was started by ${principalUser.name ?: ""}"
        ))

        // First history row records the alert while still active, with no cancelled date or
        // canceller.
        alertHistory.addItem(AlertHistory(
                school = testAlert.school,
                name = testAlert.name,
                created = testAlert.created,
                initiator = testAlert.initiator,
                pendingApproval = testAlert.pendingApproval,
                internal = testAlert.internal,
                scoped = testAlert.scoped,
                silent = testAlert.silent
        ))

        // Finds the first thread whose alert matches, which is alertThread unless another thread
        // has the same alert id; if none matches, the two replies are skipped.
        threads.objects.values.firstOrNull { it.alert == testAlert.id }?.let { v ->
            messages.addItem(ChatMessage(
                    thread = v.id,
                    created = Time.date().addSecondOfMinute(-20),
                    authorId = principalUser.id,
                    content = "This is a false alarm do not worry."
            ))

            messages.addItem(ChatMessage(
                    thread = v.id,
                    created = Time.date().addSecondOfMinute(-10),
                    authorId = teacherUser.id,
                    content = "Again?!?"
            ))
        }

        // The alert leaves the active table, and a second history row records its cancellation, so
        // history holds two rows for this one alert: one open and one cancelled as a false alarm.
        alerts.deleteItem(testAlert)
        alertHistory.addItem(AlertHistory(
                school = testAlert.school,
                name = testAlert.name,
                created = testAlert.created,
                cancelled = Date(),
                initiator = testAlert.initiator,
                canceller = principalUser.id,
                cancelReason = "False Alarm",
                pendingApproval = testAlert.pendingApproval,
                internal = testAlert.internal,
                scoped = testAlert.scoped,
                silent = testAlert.silent
        ))

        // Four login records share one timestamp; adminUser has two, from different devices and IP
        // addresses.
        loginActivity.addItem(LoginActivity(0L, "Android", Time.date(), user = principalUser.id, ip = "203.0.113.10"))
        loginActivity.addItem(LoginActivity(0L, "iPhone", Time.date(), user = adminUser.id, ip = "203.0.113.10"))
        loginActivity.addItem(LoginActivity(0L, "Blackberry", Time.date(), user = adminUser.id, ip = "203.0.113.20"))
        loginActivity.addItem(LoginActivity(0L, "Windows 10", Time.date(), user = teacherUser.id, ip = "203.0.113.10"))
    }
}

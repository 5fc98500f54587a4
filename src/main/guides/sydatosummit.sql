-- Sample guide "Sydato Summit 2031", turned into assets/bundles/sydatosummit/guide.db by the build
-- (pom.xml, execution "guide-db"). Dates are local to the guide's zone, "yyyy-MM-dd HH:mm:ss".

CREATE TABLE guidebook_guide (
    id TEXT PRIMARY KEY, theme_id TEXT, productIdentifier TEXT, name TEXT, description TEXT,
    image TEXT, icon TEXT, url TEXT, rank INTEGER, guideVersion INTEGER, bundleVersion INTEGER,
    updateDate TEXT, startDate TEXT, endDate TEXT, timezone TEXT, shortName TEXT);
INSERT INTO guidebook_guide VALUES ('1024', NULL, 'sydatosummit', 'Sydato Summit 2031',
    'Two days of talks, workshops and a harbour walk.', NULL, NULL, 'http://localhost/summit', 0, 3, 1,
    '2031-05-01 12:00:00', '2031-06-12 09:00:00', '2031-06-13 18:00:00', 'Europe/Berlin', 'Summit');

CREATE TABLE guidebook_venue (id INTEGER PRIMARY KEY, name TEXT, latitude REAL, longitude REAL, zoom INTEGER);
INSERT INTO guidebook_venue VALUES (1, 'Harbour Congress Centre', 53.5434, 9.9886, 16);

CREATE TABLE guidebook_options (key TEXT, value TEXT);
INSERT INTO guidebook_options VALUES ('sharing', '1');
INSERT INTO guidebook_options VALUES ('allowNotes', '1');
INSERT INTO guidebook_options VALUES ('twitterHash', 'sydatosummit');
INSERT INTO guidebook_options VALUES ('minAppVersion-android', '1.0');
INSERT INTO guidebook_options VALUES ('mysSyncing', '1');
-- guide theme entries (controller/theme/Theme): "theme-<name>", a color or a bundle image name
INSERT INTO guidebook_options VALUES ('theme-background', '#F4F1EA');
INSERT INTO guidebook_options VALUES ('theme-header-text', '#0B3C5D');

CREATE TABLE guidebook_menuitem (id INTEGER PRIMARY KEY, name TEXT, purpose TEXT, url TEXT, rank INTEGER);
INSERT INTO guidebook_menuitem VALUES (1, 'Schedule', 'Schedule', 'gb://guide/1024/schedule/', 1);
INSERT INTO guidebook_menuitem VALUES (2, 'Venue Map', 'Maps', 'gb://guide/1024/map/', 2);
INSERT INTO guidebook_menuitem VALUES (3, 'Exhibitors', 'Pois', 'gb://guide/1024/poi/?category=7', 3);
INSERT INTO guidebook_menuitem VALUES (4, 'Food & Drink', 'Pois', 'gb://guide/1024/poi/?category=17', 4);
INSERT INTO guidebook_menuitem VALUES (5, 'My Notes', 'Notes', 'gb://guide/1024/notes/', 5);

CREATE TABLE guidebook_scheduletrack (id INTEGER PRIMARY KEY, name TEXT, color TEXT);
INSERT INTO guidebook_scheduletrack VALUES (1, 'Talks', '#1f77b4');
INSERT INTO guidebook_scheduletrack VALUES (2, 'Workshops', '#ff7f0e');

CREATE TABLE guidebook_event (
    id INTEGER PRIMARY KEY, guideId INTEGER, name TEXT, description TEXT, startTime TEXT, endTime TEXT,
    rank INTEGER, allDay INTEGER, addToSchedule INTEGER, requireLogin INTEGER,
    maxCapacity INTEGER, registeredAttendees INTEGER, waitlist INTEGER);
INSERT INTO guidebook_event VALUES (101, 1024, 'Opening Keynote', 'Welcome and the year ahead.',
    '2031-06-12 09:00:00', '2031-06-12 10:00:00', 1, 0, 1, 0, NULL, NULL, 0);
INSERT INTO guidebook_event VALUES (102, 1024, 'Offline First Workshop', 'Bring a laptop.',
    '2031-06-12 10:30:00', '2031-06-12 12:30:00', 2, 0, 1, 1, 20, 18, 0);
INSERT INTO guidebook_event VALUES (103, 1024, 'Harbour Walk', 'Meet at the main entrance.',
    '2031-06-12 19:00:00', NULL, 3, 0, 1, 0, NULL, NULL, 0);
INSERT INTO guidebook_event VALUES (104, 1024, 'Exhibition Hall Open', NULL,
    '2031-06-12 00:00:00', '2031-06-13 23:59:00', 4, 1, 0, 0, NULL, NULL, 0);
INSERT INTO guidebook_event VALUES (105, 1024, 'Closing Panel', 'Questions from the floor.',
    '2031-06-13 16:00:00', '2031-06-13 17:00:00', 1, 0, 1, 0, NULL, NULL, 0);

CREATE TABLE guidebook_event_scheduletrack (event_id INTEGER, schedule_id INTEGER);
INSERT INTO guidebook_event_scheduletrack VALUES (101, 1);
INSERT INTO guidebook_event_scheduletrack VALUES (102, 2);
INSERT INTO guidebook_event_scheduletrack VALUES (105, 1);

CREATE TABLE guidebook_poicategory (id INTEGER PRIMARY KEY, name TEXT);
INSERT INTO guidebook_poicategory VALUES (7, 'Exhibitors');
INSERT INTO guidebook_poicategory VALUES (17, 'Food & Drink');

-- categories: pipe-separated category ids
CREATE TABLE guidebook_poi (id INTEGER PRIMARY KEY, name TEXT, description TEXT, categories TEXT, thumbnail TEXT);
INSERT INTO guidebook_poi VALUES (201, 'Acme Maps', 'Indoor maps for large venues.', '7', NULL);
INSERT INTO guidebook_poi VALUES (202, 'Beacon Labs', 'Bluetooth beacons.', '3|7', NULL);
INSERT INTO guidebook_poi VALUES (203, 'Coffee Cart', 'Espresso all day.', '17', NULL);
INSERT INTO guidebook_poi VALUES (204, 'Deli Corner', 'Sandwiches and salads.', '17|7', NULL);
INSERT INTO guidebook_poi VALUES (205, 'Fish Market Stand', 'Fish rolls.', '70', NULL);

-- locType gb-interactive: locations on the guide's own interactive maps
CREATE TABLE guidebook_location (id INTEGER PRIMARY KEY, name TEXT, locType TEXT);
INSERT INTO guidebook_location VALUES (301, 'Main Hall', 'gb-interactive');
INSERT INTO guidebook_location VALUES (302, 'Room Elbe', 'gb-interactive');
INSERT INTO guidebook_location VALUES (303, 'Harbour Front', 'google-map');

CREATE TABLE guidebook_location_metadata (obj_type TEXT, obj_id INTEGER, loc_id INTEGER);
INSERT INTO guidebook_location_metadata VALUES ('event', 101, 301);
INSERT INTO guidebook_location_metadata VALUES ('event', 102, 302);
INSERT INTO guidebook_location_metadata VALUES ('event', 103, 303);
INSERT INTO guidebook_location_metadata VALUES ('event', 105, 301);
INSERT INTO guidebook_location_metadata VALUES ('poi', 201, 301);
INSERT INTO guidebook_location_metadata VALUES ('poi', 202, 301);
INSERT INTO guidebook_location_metadata VALUES ('poi', 203, 301);
INSERT INTO guidebook_location_metadata VALUES ('poi', 204, 302);
INSERT INTO guidebook_location_metadata VALUES ('poi', 205, 301);

-- photos: album modules; the server keeps each album's photos (PhotoHandler)
INSERT INTO guidebook_menuitem VALUES (6, 'Photos', 'Album', 'gb://guide/1024/album/?album=1&title=Summit%20Photos&upload=true', 6);
INSERT INTO guidebook_menuitem VALUES (7, 'Harbour Walk', 'Album', 'gb://guide/1024/album/?album=2&title=Harbour%20Walk', 7);
-- notes
INSERT INTO guidebook_menuitem VALUES (8, 'My List', 'Todo', 'gb://guide/1024/todo/', 8);
-- feeds
INSERT INTO guidebook_menuitem VALUES (9, 'Twitter', 'Twitter', 'gb://guide/1024/twitter/?hash=sydatosummit,sydato31&username=sydatohq', 9);
INSERT INTO guidebook_menuitem VALUES (10, 'News', 'Rss', 'gb://guide/1024/rss/?dataSource=/feeds/sydatosummit.xml&title=Summit%20News', 10);
-- schedule: a session past midnight, which belongs to the day it starts on (days start at 04:00)
INSERT INTO guidebook_event VALUES (106, 1024, 'Harbour Night Party', 'Music on the pier.',
    '2031-06-13 22:00:00', '2031-06-14 01:30:00', 2, 0, 1, 0, NULL, NULL, 0);
INSERT INTO guidebook_event_scheduletrack VALUES (106, 2);
INSERT INTO guidebook_menuitem VALUES (11, 'Calendar', 'Calendar', 'gb://guide/1024/calendar/', 11);
INSERT INTO guidebook_menuitem VALUES (12, 'My Schedule', 'MySchedule', 'gb://guide/1024/schedule/?scheduleType=attending', 12);

-- maps
-- the venue's street address (model.Location.formattedAddress)
ALTER TABLE guidebook_venue ADD COLUMN address TEXT;
UPDATE guidebook_venue SET address = 'Am Sandtorkai 1, 20457 Hamburg' WHERE id = 1;
-- locType gmaps: places on the Google map, by latitude and longitude
ALTER TABLE guidebook_location ADD COLUMN latitude REAL;
ALTER TABLE guidebook_location ADD COLUMN longitude REAL;
UPDATE guidebook_location SET locType = 'gmaps', latitude = 53.5441, longitude = 9.9853 WHERE id = 303;
INSERT INTO guidebook_location VALUES (304, 'Fish Market', 'gmaps', 53.5447, 9.9526);
INSERT INTO guidebook_location VALUES (305, 'Pier 3', 'gmaps', 53.5431, 9.9710);
INSERT INTO guidebook_location_metadata VALUES ('poi', 205, 304);
INSERT INTO guidebook_location_metadata VALUES ('poi', 203, 305);
CREATE VIEW guidebook_poi_location AS
    SELECT rowid AS id, obj_id AS poi_id, loc_id AS location_id FROM guidebook_location_metadata WHERE obj_type = 'poi';
CREATE VIEW guidebook_event_location AS
    SELECT rowid AS id, obj_id AS event_id, loc_id AS location_id FROM guidebook_location_metadata WHERE obj_type = 'event';
-- the guide's own (interactive) maps: images in the bundle; regions place gb-interactive
-- locations on them, in image pixels
CREATE TABLE guidebook_map (id INTEGER PRIMARY KEY, name TEXT, rank INTEGER, image TEXT);
INSERT INTO guidebook_map VALUES (401, 'Ground Floor', 1, 'map_ground.png');
INSERT INTO guidebook_map VALUES (402, 'First Floor', 2, 'map_first.png');
CREATE TABLE guidebook_region (id INTEGER PRIMARY KEY, map_id INTEGER, location_id INTEGER,
    x INTEGER, y INTEGER, width INTEGER, height INTEGER);
INSERT INTO guidebook_region VALUES (501, 401, 301, 40, 40, 400, 240);
INSERT INTO guidebook_region VALUES (502, 402, 302, 40, 40, 240, 160);
-- the Google map module: the bundle's KML route and the Food & Drink places
INSERT INTO guidebook_menuitem VALUES (13, 'Harbour Map', 'Gmaps', 'gb://guide/1024/gmaps/?kmlurl=harbour-walk.kml&catcreate=17&terrain=k&title=Harbour%20Map', 14);

-- cards
INSERT INTO guidebook_menuitem VALUES (1101, 'Attendees', 'Attendees', 'gb://guide/1024/attendees/', 13);

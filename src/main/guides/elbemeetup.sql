-- Sample guide "Elbe Mobile Meetup 2024", a one-evening meetup (already past), turned into
-- assets/bundles/elbemeetup/guide.db by the build like every guide here.

CREATE TABLE guidebook_guide (
    id TEXT PRIMARY KEY, theme_id TEXT, productIdentifier TEXT, name TEXT, description TEXT,
    image TEXT, icon TEXT, url TEXT, rank INTEGER, guideVersion INTEGER, bundleVersion INTEGER,
    updateDate TEXT, startDate TEXT, endDate TEXT, timezone TEXT, shortName TEXT);
INSERT INTO guidebook_guide VALUES ('2048', NULL, 'elbemeetup', 'Elbe Mobile Meetup 2024',
    'Lightning talks on mobile apps.', NULL, NULL, 'http://localhost/meetup', 0, 1, 1,
    '2024-02-01 12:00:00', '2024-03-07 18:30:00', '2024-03-07 22:00:00', 'Europe/Berlin', 'Meetup');

CREATE TABLE guidebook_venue (id INTEGER PRIMARY KEY, name TEXT, latitude REAL, longitude REAL, zoom INTEGER);
INSERT INTO guidebook_venue VALUES (1, 'Speicherstadt Loft', 53.5438, 9.9937, 17);

CREATE TABLE guidebook_options (key TEXT, value TEXT);
INSERT INTO guidebook_options VALUES ('sharing', '1');

CREATE TABLE guidebook_menuitem (id INTEGER PRIMARY KEY, name TEXT, purpose TEXT, url TEXT, rank INTEGER);
INSERT INTO guidebook_menuitem VALUES (1, 'Schedule', 'Schedule', 'gb://guide/2048/schedule/', 1);

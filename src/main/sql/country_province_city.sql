-- Source of src/main/assets/country_province_city.db (read by database/AreaDatabase for
-- account/SelectCityActivity). Rebuild: rm -f src/main/assets/country_province_city.db &&
--   python3 -c "import sqlite3,sys; sqlite3.connect(sys.argv[1]).executescript(open(sys.argv[2]).read())" \
--   src/main/assets/country_province_city.db src/main/sql/country_province_city.sql
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('zh_CN');
CREATE TABLE country (countryCode INTEGER PRIMARY KEY, countryName TEXT);
CREATE TABLE province (provinceCode INTEGER PRIMARY KEY, provinceName TEXT, countryCode INTEGER);
CREATE TABLE city (cityCode INTEGER PRIMARY KEY, cityName TEXT, provinceCode INTEGER);
INSERT INTO country VALUES (86, '中国'), (1, '美国');
INSERT INTO province VALUES (11, '北京', 86), (44, '广东', 86), (33, '浙江', 86);
INSERT INTO city VALUES (1101, '北京', 11), (4401, '广州', 44), (4403, '深圳', 44), (3301, '杭州', 33), (3302, '宁波', 33);

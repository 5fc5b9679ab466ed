-- Weather database schema, run by WeatherSQLite.onCreate.
-- Tables and columns are those AreaModel and ForecastModel query and write. Dates are TEXT
-- "yyyy-MM-dd HH:mm:ss.SSS" (SQLiteDBUtil). SQLiteDBUtil ends a statement at a ";" that closes a
-- line and skips only lines that start with "--".
CREATE TABLE prefecture_master (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    prefecture_code TEXT NOT NULL,
    prefecture_name TEXT NOT NULL
);
CREATE TABLE area_master (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    area_code TEXT NOT NULL,
    prefecture_code TEXT NOT NULL,
    area_name TEXT NOT NULL
);
CREATE INDEX area_master_prefecture_code ON area_master (prefecture_code);
CREATE INDEX area_master_area_code ON area_master (area_code);
CREATE TABLE forecast_daily (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    area_code TEXT NOT NULL,
    update_time TEXT,
    forecast_date TEXT,
    weather_text TEXT,
    weather_code TEXT NOT NULL,
    weather_icon TEXT,
    temperature_min TEXT,
    temperature_max TEXT,
    rain_rate TEXT
);
CREATE INDEX forecast_daily_area_code ON forecast_daily (area_code);
CREATE TABLE forecast_hourly (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    area_code TEXT NOT NULL,
    update_time TEXT,
    forecast_date TEXT,
    forecast_after_time INTEGER,
    weather_text TEXT,
    weather_code TEXT NOT NULL,
    weather_icon TEXT,
    temperature TEXT,
    rain_volume TEXT,
    wind_direction TEXT,
    wind_direction_code TEXT,
    wind_speed TEXT
);
CREATE INDEX forecast_hourly_area_code ON forecast_hourly (area_code);

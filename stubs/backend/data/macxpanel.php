{
"freetips": {"match": [
{"id": "1", "flag": "gb.png", "time": "18:00", "date": "14.12.2026", "league": "Premier League", "home_name": "Arsenal", "away_name": "Chelsea", "home_score": "2", "away_score": "1", "tips": "1", "odds": "1.40", "status": "won", "isNew": "false"},
{"id": "2", "flag": "es.png", "time": "20:30", "date": "15.12.2026", "league": "La Liga", "home_name": "Sevilla", "away_name": "Valencia", "home_score": "0", "away_score": "1", "tips": "Over 1.5", "odds": "1.75", "status": "lost", "isNew": "false"},
{"id": "3", "flag": "de.png", "time": "16:00", "date": "18.12.2026", "league": "Bundesliga", "home_name": "Mainz", "away_name": "Freiburg", "home_score": "0", "away_score": "0", "tips": "1", "odds": "2.10", "status": "waiting", "isNew": "true"},
{"id": "4", "flag": "gb.png", "time": "21:00", "date": "18.12.2026", "league": "Championship", "home_name": "Leeds", "away_name": "Hull", "home_score": "0", "away_score": "0", "tips": "Over 1.5", "odds": "2.45", "status": "waiting", "isNew": "true"},
{"id": "5", "flag": "gb.png", "time": "19:45", "date": "17.12.2026", "league": "Premier League", "home_name": "Arsenal", "away_name": "Chelsea", "home_score": "3", "away_score": "1", "tips": "1", "odds": "2.80", "status": "won", "isNew": "true"}
]},
"underover": {"match": [
{"id": "6", "flag": "es.png", "time": "18:00", "date": "14.12.2026", "league": "La Liga", "home_name": "Sevilla", "away_name": "Valencia", "home_score": "2", "away_score": "1", "tips": "Under 2.5", "odds": "1.90", "status": "won", "isNew": "false"},
{"id": "7", "flag": "de.png", "time": "16:00", "date": "18.12.2026", "league": "Bundesliga", "home_name": "Mainz", "away_name": "Freiburg", "home_score": "0", "away_score": "0", "tips": "Over 2.5", "odds": "2.25", "status": "waiting", "isNew": "true"},
{"id": "8", "flag": "gb.png", "time": "21:00", "date": "18.12.2026", "league": "Championship", "home_name": "Leeds", "away_name": "Hull", "home_score": "0", "away_score": "0", "tips": "Under 2.5", "odds": "2.60", "status": "waiting", "isNew": "true"}
]}
}

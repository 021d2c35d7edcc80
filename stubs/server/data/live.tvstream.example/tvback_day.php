{"preurl":"http://live.tvstream.example/tvback_play.php?id=","list":[{"id":"p1","label":"08:00 早间新闻"},{"id":"p2","label":"ad"},{"id":"p3","label":"09:00 天气预报"}]}
